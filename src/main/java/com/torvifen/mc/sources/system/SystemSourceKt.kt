@file:JvmName("SystemSourceKt")

package com.torvifen.mc.sources.system

import com.google.android.gms.maps.model.LatLng
import com.torvifen.mc.common.Nullable
import com.torvifen.mc.model.mc.Address

/**
 * Returns the first candidate with street, a numeric house number, postal code, locality (found in
 * its first address line), country code and coordinates; otherwise an empty Nullable.
 */
fun List<android.location.Address?>?.firstViableAddress(): Nullable<Address> =
    this
        ?.mapNotNull {
            val thoroughfare = it?.thoroughfare ?: return@mapNotNull null
            // The house number must parse as an integer; "12A" is rejected and "012" becomes "12".
            // featureName is tried when subThoroughfare fails.
            val streetNumber = (it.subThoroughfare?.toIntOrNull()?.toString()
                ?: it.featureName?.toIntOrNull()?.toString()
                ?: return@mapNotNull null)
            val address1 = "$thoroughfare $streetNumber"
            val address2 = it.postalCode ?: return@mapNotNull null
            val address3 = it.locality ?: return@mapNotNull null
            // Takes the text after the locality up to the next comma, e.g. "Via Roma 1, 00100 Rome
            // RM, Italy" gives "RM"; a line without the locality skips the candidate.
            val address4 =
                it.getAddressLine(0)?.split(it.locality ?: "")?.getOrNull(1)?.split(",")?.get(0)?.trim() ?: return@mapNotNull null
            val country = it.countryCode ?: return@mapNotNull null
            val latLng =
                if (it.hasLatitude() && it.hasLongitude()) LatLng(it.latitude, it.longitude) else return@mapNotNull null
            Address(
                addressLine1 = address1,
                addressLine2 = address2,
                addressLine3 = address3,
                addressLine4 = address4,
                countryCode = country,
                latLng
            )
        }
        ?.firstOrNull()
        ?.let { Nullable(it) }
        ?: Nullable(null)
