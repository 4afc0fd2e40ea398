// Stand-in for Google Maps' GoogleMap (play-services-maps needs Google Play services and is not
// served): a map without tiles that keeps its markers; a tap on it is click(latLng).
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMap internal constructor() {
    fun interface OnMapClickListener {
        fun onMapClick(latLng: LatLng)
    }

    val uiSettings: UiSettings = UiSettings()

    val markers: MutableList<Marker> = mutableListOf()

    private var onMapClickListener: OnMapClickListener? = null

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        onMapClickListener = listener
    }

    fun clear() = markers.clear()

    /** Nothing is drawn, so the camera has nowhere to move. */
    fun moveCamera(update: CameraUpdate) = Unit

    fun addMarker(options: MarkerOptions): Marker = Marker(options.position).also { markers.add(it) }

    /** What a user's tap on the map at latLng does. */
    fun click(latLng: LatLng) {
        onMapClickListener?.onMapClick(latLng)
    }
}

class UiSettings {
    /**
     * These flags are only stored in this stub; with nothing drawn, no gesture is turned on or
     * off.
     */
    var isAllGesturesEnabled: Boolean = true
    var isZoomGesturesEnabled: Boolean = true
}

class CameraUpdate internal constructor(val latLng: LatLng, val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate = CameraUpdate(latLng, zoom)
}

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
