/*
 * On any dialog click, requests that the dialog's address be saved as default and then closes the
 * dialog.
 */
package unnamed

import android.content.DialogInterface

import com.torvifen.mc.model.mc.Address
import com.torvifen.mc.ui.address.ConfirmAction
import com.torvifen.mc.ui.address.McAddressDialog

class SaveAsDefaultClickListener(val mcAddressDialog: McAddressDialog) :
    DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        val address: Address? = mcAddressDialog.address
        // With no address nothing is emitted and no loading is shown, but the dialog still closes.
        if (address != null) {
            // Loading is shown before the action is pushed.
            mcAddressDialog.showLoading()
            mcAddressDialog.confirmSubject.onNext(
                ConfirmAction.SaveAsDefault(address)
            )
        }
        dialogInterface.dismiss()
    }
}
