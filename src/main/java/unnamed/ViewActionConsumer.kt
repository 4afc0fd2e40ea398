/*
 * Applies each incoming value to target according to kind: it sets titles, advances progress,
 * launches a dialog coroutine, clears a field error, reports an error, navigates, forwards text or
 * presses back.
 */
package unnamed

import android.view.MenuItem
import android.widget.ProgressBar
import android.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputLayout
import com.torvifen.mc.core.R
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.address.McAddressDialog
import com.torvifen.mc.ui.auth.login.LoginFragment
import com.torvifen.mc.ui.itemDetail.main.MainFragment
import com.torvifen.mc.ui.productDetail.ProductDetailFragment
import com.torvifen.mc.ui.productDetail.option.OptionViewHolder
import com.torvifen.mc.ui.products.products.ProductsFragment
import io.reactivex.functions.Consumer
import kotlinx.coroutines.launch

/**
 * One consumer type for several views; kind picks the target type and action, and target is cast
 * to match.
 */
class ViewActionConsumer(
        private val target: Any,
        private val kind: Int
) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            // Here and in kind 2, value is read as a string resource id.
            0 -> (target as MenuItem).setTitle(value as Int)
            1 -> (target as ProgressBar).incrementSecondaryProgressBy(value as Int)
            2 -> (target as Toolbar).setTitle(value as Int)
            3 -> {
                val dialog = target as McAddressDialog
                // Runs in the dialog's lifecycleScope, so it is cancelled when the dialog's
                // lifecycle is destroyed; value is unused.
                dialog.lifecycleScope.launch { AddressDialogCoroutine(dialog) }
            }
            // Clears the password field's error; view!! throws if the fragment has no view at that
            // moment.
            4 -> (target as LoginFragment).view!!.findViewById<TextInputLayout>(R.id.passwordInputLayout).error = null
            5 -> (target as MainFragment).onError(value as Throwable)
            6 -> {
                val fragment = target as ProductDetailFragment
                // The first flag is true only when the fragment has no cartItemId.
                fragment.navigator.goTo(
                        Screen.McScreen.ProductDetailsScreen.ProductDetailFeatures(fragment.cartItemId == null, false)
                )
            }
            7 -> ((target as OptionViewHolder).onNext as (String) -> Any?).invoke(value as String)
            else -> (target as ProductsFragment).activity?.onBackPressed()
        }
    }

}
