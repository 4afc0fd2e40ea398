/*
 * Routes one click to an action on a fragment: it either emits a payment-type input request on a
 * CreateOrderFragment, or presses back on a CreateOrderFragment or a PrepaidAccountsFragment.
 */
package unnamed

import android.view.View
import com.torvifen.fidelity.ui.credit.prepaidAccounts.PrepaidAccountsFragment
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.createOrder.CreateOrderFragment

/**
 * Click listener whose action on [fragment] is chosen by [kindIdentifier].
 */
class FragmentClickListener(private val fragment: BaseFragment, private val kindIdentifier: Int) : View.OnClickListener {

    private fun showPaymentTypeInput() {
        (fragment as CreateOrderFragment).actionSubject.onNext(CreateOrderFragment.Action.ShowInput.PaymentType)
    }

    private fun leaveCreateOrder() {
        (fragment as CreateOrderFragment).activity?.onBackPressed()
    }

    private fun leavePrepaidAccounts() {
        (fragment as PrepaidAccountsFragment).activity?.onBackPressed()
    }

    override fun onClick(view: View?) {
        // Values 0 and 1 expect a CreateOrderFragment and every other value a
        // PrepaidAccountsFragment; a mismatched fragment throws ClassCastException.
        when (kindIdentifier) {
            0 -> showPaymentTypeInput()
            1 -> leaveCreateOrder()
            else -> leavePrepaidAccounts()
        }
    }

}
