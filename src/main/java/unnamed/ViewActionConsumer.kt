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
 * One consumer type for several views; v picks the target type and action, and cons is cast to
 * match.
 */
class ViewActionConsumer(
        private val cons: Any,
        private val v: Int
) : Consumer<Any> {

    override fun accept(it: Any) {
        when (v) {
            // The value is a string resource id, not literal text.
            0 -> (cons as MenuItem).setTitle(it as Int)
            1 -> (cons as ProgressBar).incrementSecondaryProgressBy(it as Int)
            2 -> (cons as Toolbar).setTitle(it as Int)
            3 -> {
                val dialog = cons as McAddressDialog
                // The received value is ignored; it only triggers the dialog's coroutine.
                dialog.lifecycleScope.launch { AddressDialogCoroutine(dialog) }
            }
            // Clears the password error; this throws if the fragment has no view yet.
            4 -> (cons as LoginFragment).view!!.findViewById<TextInputLayout>(R.id.passwordInputLayout).error = null
            5 -> (cons as MainFragment).onError(it as Throwable)
            6 -> {
                val fragment = cons as ProductDetailFragment
                // The first flag is true when there is no existing item.
                fragment.navigator.goTo(
                        Screen.McScreen.ProductDetailsScreen.ProductDetailFeatures(fragment.cartItemId == null, false)
                )
            }
            // The value is passed on as a String to the holder's callback.
            7 -> ((cons as OptionViewHolder).onNext as (String) -> Any?).invoke(it as String)
            else -> (cons as ProductsFragment).activity?.onBackPressed()
        }
    }

}
