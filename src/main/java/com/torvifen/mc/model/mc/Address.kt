package com.torvifen.mc.model.mc

import com.google.android.gms.maps.model.LatLng

/**
 * A postal address: street and number, postal code, city and district lines, the country code and,
 * once located, its coordinates.
 */
data class Address(
    val addressLine1: String? = null,
    val addressLine2: String? = null,
    val addressLine3: String? = null,
    val addressLine4: String? = null,
    val countryCode: String? = null,
    val latLng: LatLng? = null,
    val display: String? = listOfNotNull(addressLine1, addressLine2, addressLine3, addressLine4, countryCode)
        .joinToString(", ")
) {
    /**
     * display is computed only at construction. copy() that changes a line keeps the old display
     * unless display is passed too.
     */
    val street get() = addressLine1
    val zipCode get() = addressLine2
    val city get() = addressLine3
    val district get() = addressLine4
    val country get() = countryCode
}
