package com.torvifen.mc.model.mc

/** What the sales point detail shows: name, image, contacts, address and where it is. */
data class McSalesPointDetails(
    val name: String?,
    val imageUrl: String?,
    val phone: String?,
    val email: String?,
    val address: String?,
    val locationLatitude: Double?,
    val locationLongitude: Double?,
    val documentsLimitExceeded: Boolean? = null
)
