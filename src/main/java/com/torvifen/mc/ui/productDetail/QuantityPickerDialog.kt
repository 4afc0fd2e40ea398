/*
 * Shows a quantity picker over the product detail screen and turns the chosen amount into a cart
 * call. onViewCreated gets the view model shared by the productDetailNavigation graph and shapes
 * the layout from its viewState. Products sold by weight get a free-text weight field, and other
 * products get a bounded integer picker. onResume feeds the picker, the confirm button and the
 * keyboard action into quantitySubject, whose values go to addToCart or modifyCartItem depending
 * on the navigation argument. onViewCreated has to run first, since onResume reads the viewModel
 * it assigns.
 */
package com.torvifen.mc.ui.productDetail

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseDialogFragment
import io.reactivex.subjects.PublishSubject
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

class QuantityPickerDialog : BaseDialogFragment(R.layout.dialog_qt_picker) {

    internal lateinit var viewModel: ProductDetailViewModel
    internal val args: QuantityPickerDialogArgs by navArgs()
    /**
     * Single stream of confirmed quantities, fed by the weight field's editor action, taps on the
     * picker and the button; the one subscriber set up in onResume forwards them to the view
     * model.
     */
    internal val quantitySubject: PublishSubject<BigDecimal> = PublishSubject.create()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = getNavigationHostViewModel(R.id.productDetailNavigation, ProductDetailViewModel::class)

        val viewState = viewModel.viewState
        if (viewState != null) {
            val soldByWeight = viewState.soldByWeight
            val qt = viewState.qt
            val initialQt: Number = qt?.toDouble() ?: 1
            val initialInteger: Int = viewState.qt?.toInt() ?: 1
            val maxStockLevel: Int? = viewState.selectedSku?.stockLevel?.toInt()
            val maxBillItem: Int? = viewState.salesPointDetails?.maximumBillItemQuantityAllowed

            if (soldByWeight) {
                requireView().findViewById<NumberPicker>(R.id.numberPicker).isVisible = false
                requireView().findViewById<TextInputLayout>(R.id.weightTextInputLayout).isVisible = true
                requireView().findViewById<TextInputEditText>(R.id.weightEditText).setText(initialQt.toString())
                requireView().findViewById<TextInputEditText>(R.id.weightEditText).setOnEditorActionListener { textView, _, _ ->
                    // An empty or unreadable weight is not taken: the picker stays open.
                    textView.text.toString().toBigDecimalOrNull()?.let(quantitySubject::onNext)
                    true
                }
                requireView().findViewById<TextView>(R.id.textView).setText(R.string.common_weight)
            } else {
                requireView().findViewById<TextInputEditText>(R.id.weightEditText).isVisible = false
                requireView().findViewById<NumberPicker>(R.id.numberPicker).isVisible = true

                // The upper bound prefers the selected SKU's stock level, then the sales point's
                // per-bill limit, then 20; for example, stock 7 and limit 50 give 7, and no stock
                // with limit 50 gives 50.
                requireView().findViewById<NumberPicker>(R.id.numberPicker).maxValue = maxStockLevel ?: maxBillItem ?: 20
                requireView().findViewById<NumberPicker>(R.id.numberPicker).minValue = 1
                requireView().findViewById<NumberPicker>(R.id.numberPicker).value = initialInteger
                requireView().findViewById<TextView>(R.id.textView).setText(R.string.common_quantity)
            }
        } else {
            // Without a view state there is nothing to pick for, so the dialog is closed.
            activity?.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        val viewState = viewModel.viewState
        if (viewState != null) {
            val soldByWeight = viewState.soldByWeight
            thenDispose(requireView().findViewById<NumberPicker>(R.id.numberPicker).throttleClicks().subscribe {
                quantitySubject.onNext(requireView().findViewById<NumberPicker>(R.id.numberPicker).value.toBigDecimal())
            })
            thenDispose(requireView().findViewById<Button>(R.id.button).throttleClicks().subscribe {
                // soldByWeight is captured once per onResume; a weight that does not parse as a
                // number sends nothing and leaves the dialog open.
                if (soldByWeight) {
                    requireView().findViewById<TextInputEditText>(R.id.weightEditText).text.toString().toBigDecimalOrNull()?.let(quantitySubject::onNext)
                } else {
                    quantitySubject.onNext(requireView().findViewById<NumberPicker>(R.id.numberPicker).value.toBigDecimal())
                }
            })

            quantitySubject
                .throttleFirst(400, TimeUnit.MILLISECONDS)
                .flatMap {
                    if (args.addingToCart) {
                        viewModel
                            .addToCart(it)
                    } else {
                        viewModel
                            .modifyCartItem(it)
                    }
                }
                .subscribeResultThenDispose(onSuccess = { dismiss() })
        } else {
            activity?.onBackPressed()
        }
    }
}
