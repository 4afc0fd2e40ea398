/*
 * Shows an alert built from the address-not-located title and message strings in the fragment's
 * context. requireContext throws if the fragment is detached, so this must run while it is
 * attached. A new dialog is built on every call.
 */
package unnamed

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.createOrder.CreateOrderFragment

class ShowAddressNotLocatedDialog(val fragment: CreateOrderFragment) : () -> Unit {

    override fun invoke() {
        // The positive button runs ConfirmAddressListener for this fragment; cancel uses the
        // shared DialogListeners.cancel.
        MaterialAlertDialogBuilder(fragment.requireContext())
            .setTitle(R.string.order_address_not_located_title)
            .setMessage(R.string.order_address_not_located_message)
            .setPositiveButton(R.string.common_ok, ConfirmAddressListener(fragment))
            .setNegativeButton(R.string.common_cancel, DialogListeners.cancel)
            .show()
    }
}
