package com.torvifen.mc.model.mc

/** An address, as the customer gave it. */
data class Address(
    val addressLine1: String? = null,
    val addressLine2: String? = null,
    val addressLine3: String? = null,
    val addressLine4: String? = null,
    val countryCode: String? = null,
    val display: String? = null
)
