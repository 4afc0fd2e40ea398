package com.torvifen.cassanova.mobile.commerce.entity.impl

/** The loyalty program's links. */
data class FidelityAccount(
	val webSite: String? = null,
	val facebook: String? = null,
	val twitter: String? = null,
	val googlePlus: String? = null
)
