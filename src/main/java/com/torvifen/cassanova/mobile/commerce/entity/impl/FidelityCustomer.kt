/*
 * Holds a loyalty customer as the server sends it, keeping account data at the top level and the
 * person's contact and address details in the nested Customer.
 */
package com.torvifen.cassanova.mobile.commerce.entity.impl

/** A customer of the loyalty program, with the details of the person. */
data class FidelityCustomer(
	val idCustomer: String? = null,
	val username: String? = null,
	val customer: Customer? = null,
	val enterpriseVerified: Boolean? = null,
	val facebookVerified: Boolean? = null,
	val prepaidAccounts: List<FidelityPrepaidAccount>? = null
) {
	/**
	 * Each field may be null on its own, since every one defaults to null.
	 */
	data class Customer(
		val name: String? = null,
		val email: String? = null,
		val phoneNumber: String? = null,
		val lotteryCode: String? = null,
		val street: String? = null,
		val zipCode: String? = null,
		val city: String? = null,
		val region: String? = null,
		val country: String? = null
	)
}
