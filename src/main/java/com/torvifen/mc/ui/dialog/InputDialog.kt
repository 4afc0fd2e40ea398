/*
 * Shows a text-input alert whose options live in plain properties that the companion's show() sets
 * on a new instance before adding it to the FragmentManager. onCreateDialog builds the frame from
 * title, positive button and optional message. onResume fills and types the input field once the
 * dialog's view exists. The positive button is handled by an InputDialogClickListener given this
 * instance. dismiss() runs onBackPressedCallback first while backPressedCallbackEnabled is true.
 */
package com.torvifen.mc.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.torvifen.mc.core.R
import com.torvifen.mc.singleton.getString
import unnamed.InputDialogClickListener

class InputDialog: DialogFragment() {

    companion object {
        /**
         * Every option is assigned before show(fragmentManager, tag), so all are in place when
         * onCreateDialog runs. The tag defaults to INPUT_DIALOG, so dialogs shown without their
         * own tag all share it.
         */
        fun show(
            title: String,
            message: String? = null,
            initialValue: String? = null,
            callback: (String) -> Unit,
            fragmentManager: FragmentManager,
            positiveButton: String = getString(R.string.common_ok),
            tag: String = "INPUT_DIALOG",
            inputType: Int = android.text.InputType.TYPE_CLASS_TEXT,
            onBackPressedCallback: () -> Unit = {}
        ) {
            InputDialog().also {
                it.initialValue = initialValue
                it.callback = callback
                it.title = title
                it.message = message
                it.positiveButton = positiveButton
                it.inputType = inputType
                it.onBackPressedCallback = onBackPressedCallback
                it.show(fragmentManager, tag)
            }
        }

        /** The form of [show] whose callback gets only a text the validator takes. */
        fun show(title: String, message: String?, value: String?, callback: (String) -> Unit, manager: FragmentManager, inputType: Int, validator: (String) -> Boolean) =
            show(title, message, value, { if (validator(it)) callback(it) }, manager, inputType = inputType)
    }

    var title: String? = null
    var message: String? = null
    var initialValue: String? = null
    var positiveButton: String? = null
    /**
     * Starts as a no-op, so an instance that show() did not set up discards any entered text.
     */
    var callback: ((String) -> Unit) = { _ -> }
    var inputType: Int = android.text.InputType.TYPE_CLASS_TEXT
    var onBackPressedCallback: () -> Unit = {}
    /**
     * While true, every dismiss() call runs onBackPressedCallback before closing. The shown code
     * only reads this flag.
     */
    internal var backPressedCallbackEnabled = true

    override fun dismiss() {
        if (backPressedCallbackEnabled) {
            onBackPressedCallback()
        }
        super.dismiss()
    }
    /**
     * show() sets the options and the callback on the instance, which a dialog recreated (a
     * rotation, a restored process) has lost: it closes rather than take a value it can't deliver.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = MaterialAlertDialogBuilder(requireContext())
            .setCancelable(false)
            .setTitle(title)
            .setView(R.layout.dialog_input)
            .setPositiveButton(positiveButton, InputDialogClickListener(this))
        // A null message adds no message area at all, rather than an empty one.
        message?.let { builder.setMessage(it) }
        return builder.create()
    }

    override fun onResume() {
        super.onResume()
        // Looked up here and not in onCreateDialog because the alert inflates its setView layout
        // only when it is shown. A missing field gives null, and the next two lines then do
        // nothing.
        val input: TextView? = dialog?.findViewById<TextInputEditText>(R.id.input)
        input?.setText(initialValue)
        input?.inputType = inputType
    }
}
