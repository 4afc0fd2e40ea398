/*
 * Rx filter that passes only editor actions whose id is IME_ACTION_DONE. The three static helpers
 * beside it are not used by test.
 */
package unnamed

import android.view.inputmethod.EditorInfo
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent
import io.reactivex.functions.Predicate
import org.bouncycastle.crypto.CipherParameters

object EditorDoneFilter : Predicate<TextViewEditorActionEvent> {
    /**
     * Appends the runtime class name of parameters, then returns the builder's whole text, not
     * just the name.
     */
    @JvmStatic
    fun appendClassName(parameters: CipherParameters, builder: StringBuilder): String {
        builder.append(parameters.javaClass.name)
        return builder.toString()
    }

    /**
     * Appends the four values in order. A null argument is written as the text "null".
     */
    @JvmStatic
    fun appendAll(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?) {
        builder.append(first)
        builder.append(second)
        builder.append(third)
        builder.append(fourth)
    }

    override fun test(event: TextViewEditorActionEvent): Boolean {
        return event.actionId() == EditorInfo.IME_ACTION_DONE
    }

    /**
     * Maps 1, 2 and 3 to fixed names. Any other value returns the string "null", not a null
     * reference.
     */
    @JvmStatic
    fun runReasonName(value: Int): String {
        if (value == 1) {
            return "INITIALIZE"
        }
        if (value == 2) {
            return "SWITCH_TO_SOURCE_SERVICE"
        }
        if (value == 3) {
            return "DECODE_DATA"
        }
        return "null"
    }

}
