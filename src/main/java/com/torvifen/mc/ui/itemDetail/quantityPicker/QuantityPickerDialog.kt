/*
 * Shows a dialog for choosing a quantity, either as a decimal weight typed into a text field or as
 * a whole number on a number picker, depending on soldByWeight. onViewCreated shows one of the two
 * inputs and fills in its starting value from the constructor arguments. onResume connects taps on
 * the picker and the confirm button to setQuantitySubject, which carries each chosen amount as a
 * BigDecimal. That subject keeps only the first value in any 400 ms window and passes it to the
 * caller's setQuantityObservable. The dialog closes once that call reports success.
 */
package com.torvifen.mc.ui.itemDetail.quantityPicker

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.ui.base.BaseDialogFragment

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.math.BigDecimal
import java.util.concurrent.TimeUnit

class QuantityPickerDialog(
    internal val soldByWeight: Boolean = false,
    private val doubleQt: Double = 1.0,
    private val intQt: Int = 1,
    private val intMaxQt: Int? = null,
    internal val setQuantityObservable: (BigDecimal) -> Observable<McResult<Unit>> = { Observable.empty() }
) : BaseDialogFragment(R.layout.dialog_qt_picker) {

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            soldByWeight: Boolean,
            doubleQt: Double,
            intQt: Int,
            intMaxQt: Int?,
            setQuantityObservable: (BigDecimal) -> Observable<McResult<Unit>>
        ) {
            // Every dialog created here is shown under the same fixed tag.
            QuantityPickerDialog(soldByWeight, doubleQt, intQt, intMaxQt, setQuantityObservable)
                .show(fragmentManager, "QuantityPickerDialog")
        }
    }

    // Both click handlers feed this subject, and the pipeline at the end of onResume reads from
    // it. A PublishSubject only delivers values to subscribers that already exist when a value is
    // sent. All three subscriptions are made in the same onResume call, so no click can arrive
    // before the pipeline is listening.
    internal val setQuantitySubject = PublishSubject.create<BigDecimal>()

    override fun onResume() {
        super.onResume()
        requireView().findViewById<NumberPicker>(R.id.numberPicker).throttleClicks().subscribe {
            setQuantitySubject.onNext(BigDecimal(requireView().findViewById<NumberPicker>(R.id.numberPicker).value))
        }.thenDispose()

        requireView().findViewById<Button>(R.id.button).throttleClicks().subscribe {
            if (soldByWeight) {
                // Text that does not parse as a decimal, such as an empty field or "1,5", gives
                // null and nothing is emitted, so the dialog stays open.
                requireView().findViewById<TextInputEditText>(R.id.weightEditText).text.toString().toBigDecimalOrNull()?.let {
                    setQuantitySubject.onNext(it)
                }
            } else {
                // In integer mode the picker's value is sent as a whole number, so 3 becomes
                // BigDecimal 3.
                setQuantitySubject.onNext(BigDecimal(requireView().findViewById<NumberPicker>(R.id.numberPicker).value))
            }
        }.thenDispose()

        // Ignore repeated confirmations fired in quick succession
        setQuantitySubject
            .throttleFirst(400, TimeUnit.MILLISECONDS)
            .flatMap { qt -> setQuantityObservable(qt) }
            .subscribeResultThenDispose(onSuccess = { this.dismiss() })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (soldByWeight) {
            requireView().findViewById<NumberPicker>(R.id.numberPicker).visibility = View.GONE
            requireView().findViewById<TextInputLayout>(R.id.weightTextInputLayout).visibility = View.VISIBLE

            // The starting weight is shown as Double.toString, so 1.0 appears as "1.0" and 0.5 as
            // "0.5".
            requireView().findViewById<TextInputEditText>(R.id.weightEditText).setText(doubleQt.toString())
            requireView().findViewById<TextInputEditText>(R.id.weightEditText).setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Pressing Done on the keyboard goes through the confirm button, so the same
                    // parse and emit path in onResume runs.
                    requireView().findViewById<Button>(R.id.button).performClick()
                }
                // Returning true consumes every editor action, not only Done.
                true
            }
            requireView().findViewById<TextView>(R.id.textView).setText(R.string.common_weight)
        } else {
            requireView().findViewById<TextInputEditText>(R.id.weightEditText).visibility = View.GONE
            requireView().findViewById<NumberPicker>(R.id.numberPicker).visibility = View.VISIBLE

            // When no maximum is given, the picker allows values from 1 to 20.
            requireView().findViewById<NumberPicker>(R.id.numberPicker).maxValue = intMaxQt ?: 20
            requireView().findViewById<NumberPicker>(R.id.numberPicker).minValue = 1
            requireView().findViewById<NumberPicker>(R.id.numberPicker).value = intQt
            requireView().findViewById<TextView>(R.id.textView).setText(R.string.common_quantity)

        }
    }
}
