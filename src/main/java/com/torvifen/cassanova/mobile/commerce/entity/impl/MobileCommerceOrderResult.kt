package com.torvifen.cassanova.mobile.commerce.entity.impl

import java.math.BigDecimal

/** An order to create, as the server takes it. */
data class MobileCommerceOrderRequest(
	val idSalesPoint: Long,
	val amount: BigDecimal,
	val paymentType: String,
	val deliveryType: String,
	val deliveryTime: String?,
	val address: String?,
	val country: String?,
	val latitude: Double?,
	val longitude: Double?,
	val idTable: String?,
	val otherDestination: String?,
	val phoneNumber: String?,
	val name: String?,
	val note: String?,
	val lotteryCode: String?,
	val items: List<Item>
) {
	/**
	 * Every field of a line is required, unlike the nullable lines of MobileCommerceOrder.
	 */
	data class Item(val rowNumber: Int, val itemId: String, val skuId: String, val description: String, val quantity: BigDecimal, val price: BigDecimal)
}

/** The order created: its id and, for an online payment, what paying it needs. */
data class MobileCommerceOrderResult(
	val id: String? = null,
	val tspayLinkToSaveUrl: String? = null,
	val stripeClientSecret: String? = null
)
