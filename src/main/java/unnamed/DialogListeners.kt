package unnamed

import android.content.DialogInterface

/**
 * Holds no state, so one instance serves every dialog.
 */
object DialogListeners {
    /** Closes the dialog and does nothing else. */
    val cancel = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
}
