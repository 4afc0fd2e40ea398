package com.torvifen.cassanova.mobile.commerce.entity.impl

/** The app's settings on the server: the addresses of its legal pages, and whether the app hosts the shop. */
data class AppConfiguration(
	val termsAndConditions: String? = null,
	val privacyPolicy: String? = null,
	val mobileCommerce: Boolean? = null
) {
	/**
	 * A flag the server leaves null counts as false.
	 */
	fun isMobileCommerce() = mobileCommerce == true
}
