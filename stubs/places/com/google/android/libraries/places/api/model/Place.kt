// Stand-in for the Places SDK's Place (Places autocomplete needs Google's servers): a place is its
// coordinates.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(val latLng: LatLng?) {
    enum class Field { LAT_LNG }
}
