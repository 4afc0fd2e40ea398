// Stand-in for the Places SDK's autocomplete screen (it needs Google's servers): the intent names
// an activity the app doesn't have, so nothing answers it; a result carrying "latitude" and
// "longitude" extras gives that place.
package com.google.android.libraries.places.widget

import android.content.Context
import android.content.Intent
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

object Autocomplete {
    const val ACTION = "com.google.android.libraries.places.AUTOCOMPLETE"

    @JvmStatic
    fun getPlaceFromIntent(intent: Intent): Place = Place(
        if (intent.hasExtra("latitude") && intent.hasExtra("longitude")) LatLng(intent.getDoubleExtra("latitude", 0.0), intent.getDoubleExtra("longitude", 0.0)) else null
    )

    class IntentBuilder(private val mode: AutocompleteActivityMode, private val fields: List<Place.Field>) {
        fun build(context: Context): Intent = Intent(ACTION).putExtra("mode", mode.name).putExtra("fields", fields.map { it.name }.toTypedArray())
    }
}
