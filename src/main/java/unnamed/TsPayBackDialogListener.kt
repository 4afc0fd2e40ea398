/*
 * Every button click, whichever it is, dismisses the dialog, disables the back-press callback and
 * navigates to the order list.
 */
package unnamed

import android.content.DialogInterface

import androidx.activity.OnBackPressedCallback

import com.torvifen.mc.ui.tsPay.TsPayFragment

class TsPayBackDialogListener(
  private val callback: OnBackPressedCallback,
  private val fragment: TsPayFragment
): DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
    callback.isEnabled = false
    fragment.navigator.navigateToOrderList()
  }
}
