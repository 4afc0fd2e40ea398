package com.torvifen.mc.sources.system

import com.torvifen.mc.common.Nullable
import com.torvifen.mc.model.mc.Address

/**
 * Gives the address with its coordinates: one that has them is kept, one without is looked up by
 * its lines through the geocoder, and one the geocoder can't place is kept without them; none gives
 * an empty Nullable.
 */
internal class LocateAddressTask(private val address: Address?, private val source: SystemSource) : () -> Nullable<Address> {

    /**
     * Blocks the calling thread until the geocoder's first result; a failed lookup, or one that
     * finds nothing, keeps the address as given.
     */
    override fun invoke(): Nullable<Address> = when {
        address == null -> Nullable(null)
        // Coordinates already known, so no lookup.
        address.latLng != null -> Nullable(address)
        else -> source.getAddressFromLocationName(address.addressLine1, address.addressLine2, address.addressLine3, address.addressLine4)
            .blockingFirst()
            .successOrNull()?.takeIf { it.value != null } ?: Nullable(address)
    }
}
