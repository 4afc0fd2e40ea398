package com.torvifen.mc.model.mc.cart

import com.torvifen.mc.model.mc.McOptionValueType
import com.torvifen.mc.model.mc.OptionPrice
import com.torvifen.mc.model.mc.PricedOption
import java.math.BigDecimal

/** An option value chosen for a cart line. */
data class OptionValue(val optionValueId: String, val type: McOptionValueType, val description: String, override val price: OptionPrice) : PricedOption

/** A value of the SKU options of a cart line's SKU. */
data class SkuOptionValue(val optionValueBindingId: String, val descriptionLabel: String)

/** A course of a menu or composition line, with the choices made for it. */
data class Course(val id: String, val description: String, val choices: List<CourseChoice>)

/**
 * Each choice is a whole cart line of its own, nested inside the menu or composition line.
 */
data class CourseChoice(val id: String, val choice: CartItem)

/** Whether a line can go into the cart; for each of its SKUs the stock, the quantity already in the cart and what may still be added (null without stock kept). */
data class CartItemQuantityCheck(val canAdd: Boolean, val skus: List<Sku>) {
    /**
     * stockLevel and availableQt are null when no stock is kept. cartQt is never null.
     */
    data class Sku(val skuId: String, val stockLevel: BigDecimal?, val cartQt: BigDecimal, val availableQt: BigDecimal?)
}
