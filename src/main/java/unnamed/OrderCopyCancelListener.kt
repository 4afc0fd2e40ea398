package unnamed

import android.content.DialogInterface

/** The copy to the cart, declined: the dialog closes. */
object OrderCopyCancelListener : DialogInterface.OnClickListener {
    /**
     * Stateless, so one shared instance serves every dialog.
     */
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
