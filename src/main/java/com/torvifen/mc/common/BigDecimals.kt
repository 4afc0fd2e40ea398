/*
 * Sums the BigDecimals starting from zero, so an empty iterable gives 0.
 */
package com.torvifen.mc.common

import java.math.BigDecimal

fun Iterable<BigDecimal>.sumBigDecimals(): BigDecimal = fold(BigDecimal.ZERO, BigDecimal::add)
