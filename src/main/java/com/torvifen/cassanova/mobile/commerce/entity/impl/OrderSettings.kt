package com.torvifen.cassanova.mobile.commerce.entity.impl

import java.math.BigDecimal

/** How a sales point takes orders: the smallest amount it accepts. */
data class OrderSettings(
	val minimumOrderAmount: BigDecimal? = null
)
