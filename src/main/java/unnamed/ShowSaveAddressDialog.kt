/*
 * Shows a yes/no alert that asks whether to save the default address, built on the address
 * dialog's context. The yes button runs SaveAsDefaultClickListener and the no button runs
 * DialogClickListener with kind 0, both bound to the same dialog.
 */
package unnamed

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.address.McAddressDialog

class ShowSaveAddressDialog(private val dialog: McAddressDialog) : () -> Unit {
    override fun invoke() {
        MaterialAlertDialogBuilder(dialog.requireContext())
            .setTitle(R.string.map_save_default_address_title)
            .setMessage(R.string.map_save_default_address_message)
            .setPositiveButton(R.string.common_yes, SaveAsDefaultClickListener(dialog))
            .setNegativeButton(R.string.common_no, DialogClickListener(dialog, 0))
            .show()
    }
}
