/*
 * Handles the keyboard Done action on the weight field of one of two quantity picker dialogs,
 * chosen by kind. The field text is parsed as a BigDecimal and pushed to that dialog's quantity
 * subject. True marks the action as consumed; other actions or unparsable text return false.
 */
package unnamed

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseDialogFragment
import com.torvifen.mc.ui.itemDetail.quantityPicker.QuantityPickerDialog
import java.math.BigDecimal

class WeightEditorActionListener(private val dialog: BaseDialogFragment, private val kind: Int): TextView.OnEditorActionListener {
    override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean = when(kind) {
      0 -> (dialog as QuantityPickerDialog).run {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          try {
            // Example: text "1.5" emits 1.5, while "abc" makes toBigDecimal throw
            // NumberFormatException and the listener returns false.
            setQuantitySubject.onNext(requireView().findViewById<TextInputEditText>(R.id.weightEditText)!!.text!!.toString().toBigDecimal())
            true
          } catch (e: Throwable) {
            false
          }
        } else false
      }
      else -> (dialog as com.torvifen.mc.ui.productDetail.QuantityPickerDialog).run {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          try {
            quantitySubject.onNext(requireView().findViewById<TextInputEditText>(R.id.weightEditText)!!.text!!.toString().toBigDecimal())
            true
          } catch (e: Throwable) {
            false
          }
        } else false
      }
    }
  }
