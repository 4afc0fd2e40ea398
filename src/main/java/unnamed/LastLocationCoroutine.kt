package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.torvifen.mc.ui.address.McAddressDialog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun awaitLastLocation(addressDialog: McAddressDialog): LatLng? {
    // Without the fine location permission, or with a null location client, the location is null.
    return suspendCoroutine { continuation ->
        // Otherwise the listeners of the last-location task resume the continuation.
        if (ContextCompat.checkSelfPermission(addressDialog.requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            addressDialog.locationClient?.lastLocation
                ?.addOnSuccessListener { location: Location? ->
                    continuation.resume(if (location != null) with(addressDialog) { location.toLatLng() } else null)
                }
                ?.addOnCanceledListener {
                    continuation.resume(null)
                }
                ?.addOnFailureListener {
                    continuation.resume(null)
                }
                ?: continuation.resume(null)
        } else continuation.resume(null)
    }
}
