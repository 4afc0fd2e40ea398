package unnamed

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvifen.mc.core.R

/** Tells that the address chosen has no place on the map. */
object ShowNotValidDialog {
    fun show(context: Context) {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.map_address_not_valid_title)
            .setMessage(R.string.map_address_not_valid_message)
            .setPositiveButton(R.string.common_ok, null)
            .show()
    }
}
