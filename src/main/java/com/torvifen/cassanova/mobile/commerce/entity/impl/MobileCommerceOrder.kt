/*
 * Holds an order read back from the server together with its lines; every field defaults to null,
 * so any of them may be absent.
 */
package com.torvifen.cassanova.mobile.commerce.entity.impl

import java.math.BigDecimal

/** An order of the signed-in customer, as the server sends it. */
data class MobileCommerceOrder(
	val id: String? = null,
	val number: Long? = null,
	val idSalesPoint: Long? = null,
	val salesPointName: String? = null,
	val status: String? = null,
	val rejectionReason: String? = null,
	val deliveryType: String? = null,
	val deliveryTime: String? = null,
	val amount: BigDecimal? = null,
	val paymentType: String? = null,
	val paid: Boolean? = null,
	val note: String? = null,
	val items: List<Item>? = null
) {
	/**
	 * Inside MobileCommerceOrder the name Item means this class, so items holds these short lines
	 * and not catalogue Items.
	 */
	data class Item(val description: String? = null, val quantity: BigDecimal? = null, val price: BigDecimal? = null, val idItem: String? = null, val idSku: String? = null)
}
