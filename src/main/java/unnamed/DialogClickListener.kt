package unnamed

import android.content.DialogInterface
import com.torvifen.mc.ui.address.ConfirmAction
import com.torvifen.mc.ui.address.McAddressDialog

/** The "no" of the address dialog's "save it in the profile?": the address is used for this time only. */
class DialogClickListener(private val mcAddressDialog: McAddressDialog, private val kind: Int) : DialogInterface.OnClickListener {
    /**
     * Loading shows before the event, so it is visible while the address is used. The dialog
     * closes for every kind.
     */
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (kind) {
            else -> {
                mcAddressDialog.showLoading()
                mcAddressDialog.confirmSubject.onNext(ConfirmAction.SaveLocal)
            }
        }
        dialogInterface.dismiss()
    }
}
