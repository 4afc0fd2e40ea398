/*
 * Routes each emitted value to one of thirteen small UI actions, and kind chooses both the
 * expected target type and the meaning of the value. Kinds 0 to 3 set a property on a plain view.
 * The other kinds act on fragments and dialogs.
 */
package unnamed

import android.view.MenuItem
import android.widget.ProgressBar
import android.widget.Toolbar

import androidx.activity.ComponentActivity

import com.google.android.material.textfield.TextInputLayout
import com.torvifen.mc.core.R
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.auth.login.LoginFragment
import com.torvifen.mc.ui.auth.splash.SplashFragment
import com.torvifen.mc.ui.dialog.SelectionDialog
import com.torvifen.mc.ui.itemDetail.baseItem.skus.SkusDialog
import com.torvifen.mc.ui.itemDetail.main.MainFragment
import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment
import com.torvifen.mc.ui.productDetail.ProductDetailFragment
import com.torvifen.mc.ui.productDetail.gallery.McProductGalleryFragment
import com.torvifen.mc.ui.stripe.StripeFragment

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/** Consumer whose action on [target] is chosen by [kind]. */
class UiConsumer : Consumer<Any?> {
    /**
     * accept casts this per kind; a target that does not match its kind's type throws on the first
     * value.
     */
    val target: Any
    val kind: Int

    constructor(obj: Any, kind: Int) {
        this.target = obj
        this.kind = kind
    }

    override fun accept(obj: Any?) {
        when (this.kind) {
            // The value must be an Int for kinds 0 and 2, a Boolean for kind 1 and a CharSequence
            // for kind 3; a null value fails the cast.
            0 -> (target as TextInputLayout).setCounterMaxLength(obj as Int)
            1 -> (target as MenuItem).setChecked(obj as Boolean)
            2 -> (target as ProgressBar).setMax(obj as Int)
            // This is the platform android.widget.Toolbar, not the androidx class.
            3 -> (target as Toolbar).setTitle(obj as CharSequence)
            4 -> {
                val loginFragment: LoginFragment = target as LoginFragment
                val charSequence: CharSequence = obj as CharSequence
                // view!! throws when the fragment has no view, so this kind must only receive
                // values while the login layout exists; each value clears the email field's error.
                loginFragment.view!!.findViewById<TextInputLayout>(R.id.emailInputLayout).setError(null)
            }
            5 -> {
                val splashFragment: SplashFragment = target as SplashFragment
                val disposable: Disposable = obj as Disposable
                // The value is cast to Disposable, so this kind expects subscription callbacks;
                // each call pushes a new Object to stateSubject.
                splashFragment.stateSubject.onNext(Object())
            }
            6 -> {
                val selectionDialog: SelectionDialog<*> = target as SelectionDialog<*>
                // Clears the dialog's onBackPressed flag whatever value arrives.
                selectionDialog.onBackPressed = false
            }
            7 -> {
                val skusDialog: SkusDialog = target as SkusDialog
                val mcResult: McResult<*> = obj as McResult<*>
                // The result value is unused; any emitted result dismisses the dialog.
                skusDialog.dismiss()
            }
            8 -> {
                val mainFragment: MainFragment = target as MainFragment
                // Any value triggers getItemType again for the fragment's current itemId.
                mainFragment.getMainViewModel().getItemType(mainFragment.itemId)
            }
            9 -> {
                val mcOrderDetailsFragment: McOrderDetailsFragment = target as McOrderDetailsFragment
                // Only true shows the retry view; false leaves the screen as it is.
                if (obj as Boolean) {
                    mcOrderDetailsFragment.showRetry()
                }
            }
            10 -> {
                val productDetailFragment: ProductDetailFragment = target as ProductDetailFragment
                // The first flag is true exactly when cartItemId is null; the second is always
                // false.
                productDetailFragment.navigator.goTo(
                    Screen.McScreen.ProductDetailsScreen.ProductDetailFeatures(
                        productDetailFragment.cartItemId == null,
                        false
                    )
                )
            }
            11 -> {
                val mcProductGalleryFragment: McProductGalleryFragment = target as McProductGalleryFragment
                // activity is null once the fragment is detached, and then the back press is
                // skipped.
                val activity: ComponentActivity? = mcProductGalleryFragment.activity
                if (activity != null) {
                    activity.onBackPressed()
                }
            }
            else -> {
                // Every kind outside 0 to 11, including negative kinds, lands here and needs a
                // StripeFragment target.
                val stripeFragment: StripeFragment = target as StripeFragment
                val error: Throwable? = stripeFragment.initError
                // A stored init error is reported instead of opening payment selection;
                // presentPaymentSelection runs only when initError is null.
                if (error != null) {
                    stripeFragment.onError(error)
                } else {
                    stripeFragment.presentPaymentSelection()
                }
            }
        }
    }
}
