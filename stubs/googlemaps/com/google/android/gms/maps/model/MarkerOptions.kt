// Stand-in for Google Maps' MarkerOptions and Marker (play-services-maps is not served here): a
// marker is its position.
package com.google.android.gms.maps.model

class MarkerOptions {
    var position: LatLng? = null
        private set

    fun position(latLng: LatLng): MarkerOptions = apply { position = latLng }
}

class Marker(val position: LatLng?)
