package com.torvifen.cassanova.mobile.commerce.entity.impl

/** A sales point of the loyalty program: `id` there, `idSalesPoint` in the shop. */
data class FidelitySalesPoint(
	val id: Long? = null,
	val idSalesPoint: Long? = null,
	val name: String? = null,
	val mobileCommerce: Boolean? = null,
	val image: String? = null,
	val street: String? = null,
	val zipCode: String? = null,
	val city: String? = null,
	val country: String? = null,
	val phone: String? = null,
	val email: String? = null,
	val latitude: Double? = null,
	val longitude: Double? = null
)
