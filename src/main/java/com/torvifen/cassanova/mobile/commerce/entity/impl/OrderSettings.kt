package com.torvifen.cassanova.mobile.commerce.entity.impl

import java.math.BigDecimal

/**
 * How a sales point takes orders: the smallest amount it accepts, how orders reach the customer,
 * the shipping fees, the discount it grants, whether a time is needed and the payment types.
 */
data class OrderSettings(
	val minimumOrderAmount: BigDecimal? = null,
	val pickUpEnabled: Boolean? = null,
	val shippingEnabled: Boolean? = null,
	val tableEnabled: Boolean? = null,
	val otherEnabled: Boolean? = null,
	val otherName: String? = null,
	val otherInfo: String? = null,
	val shippingMaxDistanceKm: BigDecimal? = null,
	val nationalShippingFee: BigDecimal? = null,
	val foreignShippingFee: BigDecimal? = null,
	val freeShippingThreshold: BigDecimal? = null,
	val discountPercent: BigDecimal? = null,
	val orderTimeRequired: Boolean? = null,
	val paymentTypes: List<String>? = null,
	val stripePublishableKey: String? = null
)
