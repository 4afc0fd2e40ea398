package com.torvifen.cassanova.mobile.commerce.entity.impl

/** This device as the server registered it for the customer. */
data class AppCustomerDevice(
	val idAppCustomerDevice: Long? = null
)
