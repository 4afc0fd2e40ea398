// Stand-in for Google Maps' SupportMapFragment (play-services-maps needs Google Play services and
// is not served): an empty view holding a GoogleMap stand-in, handed out once the view exists.
package com.google.android.gms.maps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

class SupportMapFragment : Fragment() {
    val map: GoogleMap = GoogleMap()

    private val callbacks = mutableListOf<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.post { callbacks.toList().also { callbacks.clear() }.forEach { it.onMapReady(map) } }
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        if (view != null) view?.post { callback.onMapReady(map) } else callbacks.add(callback)
    }
}
