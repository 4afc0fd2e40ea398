/*
 * Handles the input dialog's button click by passing the typed text to the dialog's callback.
 */
package unnamed

import android.content.DialogInterface
import com.google.android.material.textfield.TextInputEditText
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.dialog.InputDialog

class InputDialogClickListener(private val inputDialog: InputDialog) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        inputDialog.backPressedCallbackEnabled = false
        // With no dialog or input view, toString on the null text yields the string "null".
        inputDialog.let { it.callback(it.dialog?.findViewById<TextInputEditText>(R.id.input)?.text.toString()) }
    }
}
