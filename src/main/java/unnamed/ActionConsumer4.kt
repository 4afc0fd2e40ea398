/*
 * Runs one of several UI actions, chosen by kind, each time the RxJava stream emits. Each branch
 * casts target to the type it expects, and only kinds 0 and 1 use the emitted value, as hint text.
 * A mismatched kind and target throws ClassCastException when a value arrives, not when the
 * consumer is built. Every kind outside 0 to 8 takes the last branch.
 */
package unnamed

import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvifen.mc.common.android.view.RefreshSpinner
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.auth.signUp.SignUpFragment
import com.torvifen.mc.ui.base.BaseActivity
import com.torvifen.mc.ui.deleteAccount.McDeleteAccountFragment
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemFragment
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.CompositionItemFragment
import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment
import com.torvifen.mc.ui.tsPay.TsPayFragment
import io.reactivex.functions.Consumer

class ActionConsumer4(val target: Any,
                      val kind: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            0 -> (target as AutoCompleteTextView).completionHint = value as CharSequence
            1 -> (target as TextView).hint = value as CharSequence
            2 -> (target as () -> Unit).invoke()
            3 -> (target as SignUpFragment).refreshSignUpButton()
            4 -> {
                val activity = target as BaseActivity
                // The callback is disabled before onBackPressed so it does not catch the back
                // press that the next line triggers; swapping the two lines changes which handler
                // runs.
                activity.backPressedCallback.isEnabled = false
                activity.onBackPressed()
            }
            5 -> {
                val fragment = target as McDeleteAccountFragment
                MaterialAlertDialogBuilder(fragment.requireContext())
                    .setTitle(fragment.getString(R.string.delete_account_confirm_title))
                    .setMessage(fragment.getString(R.string.delete_account_confirm_message))
                    .setPositiveButton(fragment.getString(R.string.common_ok), DialogButtonListener(fragment, 0))
                    .setNegativeButton(R.string.common_cancel, DialogListeners.cancel)
                    .show()
            }
            // A fresh Any is emitted as a bare signal that carries no data.
            6 -> (target as BaseItemFragment).confirmBaseItemSubject.onNext(Any())
            7 -> (target as CompositionItemFragment).activity?.onBackPressed()
            // view!! throws NullPointerException if the fragment has no view when this runs.
            8 -> (target as McOrderDetailsFragment).view!!
                .findViewById<RefreshSpinner>(R.id.loadingSpinner).setRefreshing(false)
            else -> (target as TsPayFragment).navigator.navigateToOrderList()
        }
    }
}
