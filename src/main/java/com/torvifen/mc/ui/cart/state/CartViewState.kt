package com.torvifen.mc.ui.cart.state

import com.torvifen.mc.common.sumBigDecimals
import com.torvifen.mc.common.toPriceString
import java.math.BigDecimal

/**
 * The cart of the sales point bought from: its lines and total, the sales point ("name;address")
 * and the smallest amount it takes an order for, null when it sets none.
 */
data class CartViewState(
    val items: List<CartItemViewState>,
    val salePoint: String?,
    val minimumOrderAmount: BigDecimal?
) {
    /**
     * The sum of the lines' own totals; no discount or fee is added here.
     */
    val totalPrice: BigDecimal get() = items.map { it.item.totalPrice }.sumBigDecimals()

    val displayTotalPrice: String get() = totalPrice.toPriceString()

    /**
     * Reaching the minimum exactly is enough: a minimum of 10.00 with a total of 10.00 is
     * satisfied. No minimum lets any total through.
     */
    val minimumAmountSatisfied: Boolean get() = minimumOrderAmount == null || totalPrice >= minimumOrderAmount

    val displayMinimumAmount: String get() = minimumOrderAmount.toPriceString()

    /** The cart takes no discount: there is no variation of the subtotal. */
    val variation: BigDecimal? get() = null

    /**
     * With no variation the subtotal shown equals the total.
     */
    val displaySubTotal: String get() = totalPrice.toPriceString()

    val displayVariation: String get() = variation.toPriceString()
}
