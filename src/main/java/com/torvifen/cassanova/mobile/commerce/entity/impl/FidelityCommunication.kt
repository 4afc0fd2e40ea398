package com.torvifen.cassanova.mobile.commerce.entity.impl

/**
 * A communication of the loyalty program: type NEWS or DISCOUNT, the loyalty program ids of the
 * sales points it is for, validity as ISO-8601 date-times, and a discount's code.
 */
data class FidelityCommunication(
	val id: Long? = null,
	val type: String? = null,
	val title: String? = null,
	val text: String? = null,
	val image: String? = null,
	val salesPoints: List<Long>? = null,
	val validFrom: String? = null,
	val validTo: String? = null,
	val discountCode: String? = null
)
