package com.torvifen.mc.ui.cart.state

import com.torvifen.mc.model.mc.cart.CartItem

/**
 * A cart line as its row shows it: its options, and the error of a quantity above the stock left;
 * a product changed or no longer available covers the row with its banner.
 */
data class CartItemViewState(
    val item: CartItem,
    val optionsDisplay: String,
    val cartAvailabilityErrorDisplay: String?
) {
    /**
     * Either flag puts the product banner over the row.
     */
    val hasProductError: Boolean get() = item.productChanged || item.productNotAvailable

    val optionsVisible: Boolean get() = optionsDisplay.isNotEmpty()

    /**
     * True whenever from produced a text: stock known, product available, quantity above stock.
     */
    val cartAvailabilityErrorVisible: Boolean get() = cartAvailabilityErrorDisplay != null

    /**
     * Options then course choices, joined by ", ". Option "Large" and choice "Cola" give "Large,
     * Cola". With stock 2, a quantity of 3 shows the error and a quantity of 2 does not.
     */
    companion object {
        /** availableError gives the error text for the stock left, when the line asks for more. */
        fun from(item: CartItem, availableError: (CartItem) -> String): CartItemViewState = CartItemViewState(
            item,
            (item.optionValues.map { it.description } + item.courses.flatMap { it.choices }.map { it.choice.displaySkuDescription }).joinToString(", "),
            item.stockLevel?.takeIf { !item.productNotAvailable && item.quantity > it }?.let { availableError(item) }
        )
    }
}
