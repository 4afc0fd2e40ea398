package com.torvifen.mc.model.mc

import com.torvifen.mc.model.mc.cart.OptionValue
import java.math.BigDecimal

/** This price with the option values' prices added: a fixed amount as it is, a percentage of this price. */
fun BigDecimal.getPrice(optionValues: List<OptionValue>): BigDecimal =
    optionValues.fold(this) { total, optionValue ->
        when (val price = optionValue.price) {
            is OptionPrice.Absolute -> total.add(price.price)
            is OptionPrice.Percentage -> total.add(multiply(price.percentage).divide(BigDecimal(100)))
        }
    }

fun BigDecimal.getTotalPrice(quantity: BigDecimal): BigDecimal = multiply(quantity)
