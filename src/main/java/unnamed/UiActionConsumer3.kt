/*
 * Runs one of several UI side effects when an Rx stream emits: view setters, loading indicators,
 * dialogs, navigating back, and reading a quantity from a picker dialog.
 */
package unnamed

import android.view.View
import android.widget.AdapterView
import android.widget.NumberPicker
import android.widget.TextSwitcher
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.torvifen.mc.common.android.view.RefreshSpinner
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.auth.signUp.SignUpFragment
import com.torvifen.mc.ui.deleteAccount.McDeleteAccountFragment
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemFragment
import com.torvifen.mc.ui.itemDetail.baseItem.options.OptionsDialog
import com.torvifen.mc.ui.itemDetail.quantityPicker.QuantityPickerDialog
import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment
import com.torvifen.mc.ui.orders.McOrdersFragment
import com.torvifen.mc.ui.productDetail.ProductDetailFragment
import com.torvifen.mc.ui.products.categories.CategoriesFragment
import io.reactivex.functions.Consumer
import java.math.BigDecimal

/**
 * Applies an emitted value to a UI target chosen by kind; target and value must match the types
 * cast for that kind, or a ClassCastException follows.
 */
class UiActionConsumer3(private val target: Any, private val kind: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            // Kinds 0 to 2 apply the emitted value itself; from 3 on the value is ignored and only
            // the target is acted on.
            0 -> (target as View).isPressed = value as Boolean
            1 -> (target as AdapterView<*>).setSelection(value as Int)
            2 -> (target as TextSwitcher).setCurrentText(value as CharSequence)
            // view!! throws if the fragment has no view; setting error to null removes the
            // password field's error message.
            3 -> (target as SignUpFragment).view!!.findViewById<TextInputLayout>(R.id.passwordInputLayout).error = null
            4 -> (target as McDeleteAccountFragment).showLoading(false)
            5 -> OptionsDialog.show((target as BaseItemFragment).childFragmentManager)
            6 -> {
                val dialog = target as QuantityPickerDialog
                try {
                    // A weight comes from the free text field and a count from the number picker;
                    // both are trimmed and parsed as BigDecimal, so " 1.5 " becomes 1.5.
                    val quantity = if (dialog.soldByWeight) {
                        BigDecimal(dialog.view!!.findViewById<TextInputEditText>(R.id.weightEditText).text.toString().trim())
                    } else {
                        BigDecimal(dialog.view!!.findViewById<NumberPicker>(R.id.numberPicker).value.toString().trim())
                    }
                    // Reached only after parsing succeeds; the catch also swallows a missing view
                    // from view!!, so nothing is emitted then either.
                    dialog.setQuantitySubject.onNext(quantity)
                } catch (e: Throwable) {
                    // input that is not a valid number is ignored
                }
            }
            7 -> (target as McOrderDetailsFragment).showLoading()
            8 -> (target as McOrdersFragment).showLoading()
            // activity is null when the fragment is detached, and then no back press happens.
            9 -> (target as ProductDetailFragment).activity?.onBackPressed()
            else -> (target as CategoriesFragment).view!!.findViewById<RefreshSpinner>(R.id.loadingSpinner).setRefreshing(true)
        }
    }
}
