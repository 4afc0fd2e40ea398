package com.torvifen.mc.common

import java.math.BigDecimal
import java.util.Locale

/** The amount in euros, with two decimals: "7.50 €". */
fun BigDecimal.toPriceString(): String = String.format(Locale.getDefault(), "%.2f €", this)
