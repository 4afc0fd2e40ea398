/*
 * Runs an address search, then stores the reverse-geocoded address for its coordinates, or null.
 */
package unnamed

import com.torvifen.mc.ui.address.McAddressDialog

internal suspend fun AddressDialogCoroutine(dialog: McAddressDialog) {
    val result = dialog.searchAddress()
    dialog.address = result?.latLng?.let { dialog.reverseGeocode(it) }
}
