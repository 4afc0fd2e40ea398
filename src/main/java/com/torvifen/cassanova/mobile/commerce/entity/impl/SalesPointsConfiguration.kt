package com.torvifen.cassanova.mobile.commerce.entity.impl

/** The customer's choice of sales points on the server: the one bought from. */
data class SalesPointsConfiguration(
	val buyFromSalesPointId: Long? = null
)
