package com.torvifen.cassanova.mobile.commerce.entity.impl

/** The server's answer to a sign-in: the token that authorizes the next requests, and whose it is. */
data class AuthToken(
	val token: String? = null,
	val idCustomer: String? = null
)
