/*
 * Reads system state for the app: whether a network with a usable transport is active, and
 * geocoding between coordinates, address lines and the app's Address model. Both geocoding methods
 * build a Geocoder on each call inside fromCallableResult. Any Throwable raised there is caught
 * and becomes an empty Nullable. Raw Android addresses are reduced through firstViableAddress,
 * which keeps the first candidate that has every required field. Address location is handed to
 * LocateAddressTask together with this source.
 */
package com.torvifen.mc.sources.system

import android.app.Application
import android.content.Context
import android.location.Geocoder
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.google.android.gms.maps.model.LatLng
import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.model.mc.Address
import com.torvifen.mc.model.result.McResult
import dagger.Reusable
import io.reactivex.Observable
import javax.inject.Inject

@Reusable
class SystemSource @Inject constructor(
    private val application: Application
) {

    fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no default network, or no capabilities for it, the result is false.
        val activeNetwork: Network = connectivityManager.activeNetwork ?: return false
        val networkCapabilities: NetworkCapabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        // Only the transport type is checked. A network whose only transport is VPN, for example,
        // returns false.
        return networkCapabilities.run {
            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)

        }
    }

    fun getAddressFromLatLng(latLng: LatLng): Observable<McResult<Nullable<Address>>> =
        fromCallableResult {
            try {
                val geocoder = Geocoder(application)
                // Asks for up to 10 reverse-geocoding candidates, checked in the order returned.
                val addresses = geocoder.getFromLocation(
                    latLng.latitude,
                    latLng.longitude,
                    10
                )
                addresses.firstViableAddress()
            } catch (th: Throwable) {
                Nullable<Address>(null)
            }
        }

    /**
     * The lines are joined into a single query, e.g. ("Via Roma 1", null, "Rome", null) gives "Via
     * Roma 1 Rome".
     */
    fun getAddressFromLocationName(
        addressLine1: String?,
        addressLine2: String?,
        addressLine3: String?,
        addressLine4: String?
    ): Observable<McResult<Nullable<Address>>> =
        fromCallableResult {
            try {
                val geocoder = Geocoder(application)
                // Null lines are left out, and trim only removes outer spaces.
                val query = listOfNotNull(addressLine1, addressLine2, addressLine3, addressLine4).joinToString(" ").trim()
                // Each forward hit that has coordinates is reverse-geocoded in turn, so up to
                // 10×10 = 100 candidates reach firstViableAddress in hit order. A null list at any
                // step yields an empty Nullable.
                geocoder.getFromLocationName(query, 10)
                    ?.filterNotNull()
                    ?.mapNotNull { if (it.hasLatitude() && it.hasLongitude()) LatLng(it.latitude, it.longitude) else null }
                    ?.flatMap { geocoder.getFromLocation(it.latitude, it.longitude, 10) ?: emptyList() }
                    .firstViableAddress()

            } catch (th: Throwable) {
                Nullable<Address>(null)
            }
        }

    /**
     * Passing this source lets the task call back into the methods above.
     */
    fun locateAddress(address: Address?): Observable<McResult<Nullable<Address>>> =
        fromCallableResult { LocateAddressTask(address, this).invoke() }
}
