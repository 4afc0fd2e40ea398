package com.torvifen.mc.model.mc

import com.torvifen.mc.model.mc.cart.OptionValue
import java.math.BigDecimal
import java.math.RoundingMode

/** Something chosen with a product that changes its price, e.g. an option value. */
interface PricedOption {
    /**
     * Percentages apply to the base price and are rounded half up to 2 decimals. For example, 10%
     * of 4.55 adds 0.46.
     */
    val price: OptionPrice
}

/** The price with the chosen option values applied: absolute amounts added, percentages of price added. */
fun getPrice(price: BigDecimal, selectedOptionValues: List<PricedOption>): BigDecimal =
    selectedOptionValues.fold(price) { total, optionValue ->
        when (val optionPrice = optionValue.price) {
            is OptionPrice.Absolute -> total + optionPrice.price
            is OptionPrice.Percentage -> total + price.multiply(optionPrice.percentage).divide(BigDecimal(100), 2, RoundingMode.HALF_UP)
        }
    }

/** This price with the cart line's option values applied. */
@JvmName("getPriceWithOptionValues")
fun BigDecimal.getPrice(optionValues: List<OptionValue>): BigDecimal = getPrice(this, optionValues)

/**
 * Unit price times quantity, unrounded, e.g. 3.50 × 2 = 7.00.
 */
fun BigDecimal.getTotalPrice(quantity: BigDecimal): BigDecimal = multiply(quantity)
