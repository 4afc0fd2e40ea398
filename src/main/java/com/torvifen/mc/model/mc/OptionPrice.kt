package com.torvifen.mc.model.mc

import java.math.BigDecimal

/** What an option value costs: a fixed amount, or a percentage of the product's price. */
sealed class OptionPrice {
    data class Absolute(val price: BigDecimal) : OptionPrice()
    /**
     * A whole-number percentage: 10 means 10% of the product's base price, never of the running
     * total.
     */
    data class Percentage(val percentage: BigDecimal) : OptionPrice()

    companion object {
        /** A fixed price wins over a percentage; without either the value costs nothing. */
        fun fromValues(price: BigDecimal?, percentagePrice: BigDecimal?): OptionPrice = when {
            price != null -> Absolute(price)
            percentagePrice != null -> Percentage(percentagePrice)
            else -> Absolute(BigDecimal.ZERO)
        }
    }
}
