/*
 * An RxJava consumer whose integer kind picks one of eleven UI reactions to each emitted value,
 * casting the target to the type that branch expects. Kinds 0 to 3 write the value into a view
 * property such as an error text or an enabled flag. The other kinds navigate, dismiss a dialog,
 * clear a back-press flag or start a payment load, and only kind 4 reads the value.
 */
package unnamed

import android.view.MenuItem
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.torvifen.fidelity.ui.credit.prepaidAccounts.PrepaidAccountsFragment
import com.torvifen.mc.model.fi.FiPrepaidAccount
import com.torvifen.mc.model.mc.McExternalOrdersPaymentType
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.auth.login.LoginFragment
import com.torvifen.mc.ui.dialog.SelectionDialog
import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment
import com.torvifen.mc.ui.other.McOtherFragment
import com.torvifen.mc.ui.productDetail.feature.FeaturesDialog
import com.torvifen.mc.ui.stripe.StripeFragment
import io.reactivex.functions.Consumer

internal class ActionConsumer2(private val target: Any, private val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        // A kind paired with the wrong target fails at the cast with ClassCastException. Any kind
        // outside 0 to 9, negatives included, falls to the last branch and is treated as a
        // StripeFragment.
        when (kind) {
            0 -> (target as TextInputLayout).error = value as CharSequence?
            1 -> (target as MenuItem).isEnabled = value as Boolean
            2 -> (target as ProgressBar).isIndeterminate = value as Boolean
            3 -> (target as TextView).setError(value as CharSequence?)
            // The value must be an FiPrepaidAccount, whose id picks the credit transactions
            // screen.
            4 -> (target as PrepaidAccountsFragment).navigator.goTo(
                Screen.FiScreen.OtherScreen.CreditTransactions((value as FiPrepaidAccount).id)
            )
            5 -> (target as LoginFragment).navigator.goTo(Screen.McScreen.AuthScreen.SignUp)
            6 -> (target as SelectionDialog<*>).onBackPressed = false
            7 ->
                with(target as McOrderDetailsFragment) {
                    // Payment loads only while the view state shows the pay button; a missing view
                    // state or order counts as hidden, and other payment types do nothing.
                    if (viewModel.viewState?.order?.payButtonVisible == true) {
                        when (viewModel.viewState?.order?.paymentType) {
                            McExternalOrdersPaymentType.TSPAY -> loadTspay()
                            McExternalOrdersPaymentType.STRIPE ->
                                loadStripe()
                            else -> {}
                        }
                    }
                }
            8 -> (target as McOtherFragment).navigator.navigateToLogin()
            9 -> (target as FeaturesDialog).dismiss()
            else ->
                with(target as StripeFragment) {
                    navigator.navigateToOrderList()
                }
        }
    }
}
