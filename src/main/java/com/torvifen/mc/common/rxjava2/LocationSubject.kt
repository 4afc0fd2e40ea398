package com.torvifen.mc.common.rxjava2

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback

/** The device's location fixes, sent to callback by the fused location provider while requested. */
class LocationSubject(private val client: FusedLocationProviderClient, private val callback: LocationCallback) {
    /** Stops the location updates, so no further fixes are requested. */
    fun stopLocationRequest() {
        // Only the same callback instance passed when requesting updates stops them; a different
        // instance stops nothing.
        client.removeLocationUpdates(callback)
    }
}
