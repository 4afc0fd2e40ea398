/*
 * Rx consumer whose kind picks one of nine reactions to an emitted value, ranging from setting a
 * view property to navigating or starting a Stripe payment. Kinds 0 to 2 and 7 read the value; the
 * others use it only as a signal. Fragment branches find views through requireView, which throws
 * if the fragment has no view at that moment.
 */
package unnamed

import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.torvifen.mc.common.android.view.LoadingSpinner
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.item.ItemType
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.address.McAddressDialog
import com.torvifen.mc.ui.auth.login.LoginFragment
import com.torvifen.mc.ui.cart.CartFragment
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemFragment
import com.torvifen.mc.ui.itemDetail.main.MainFragment
import com.torvifen.mc.ui.itemDetail.main.MainViewState
import com.torvifen.mc.ui.stripe.StripeFragment
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

// kind selects which captured target consumes the emitted value
class ResultConsumer(val target: Any, val kind: Int) : Consumer<Any> {
    /**
     * Each branch casts both the captured target and the result unchecked; a kind paired with the
     * wrong types throws ClassCastException here.
     */
    override fun accept(result: Any) {
        when (kind) {
            0 -> {
                val menuItem = target as MenuItem
                // The result must be an Int drawable resource id, because it is passed to
                // setIcon(Int).
                menuItem.setIcon(result as Int)
            }
            1 -> {
                val progressBar = target as ProgressBar
                // The emitted Int sets only the secondary progress; the main progress is left
                // untouched.
                progressBar.secondaryProgress = result as Int
            }
            2 -> {
                val toolbar = target as Toolbar
                toolbar.subtitle = result as CharSequence
            }
            3 -> {
                val fragment = target as McAddressDialog
                // Suspends in the dialog fragment's lifecycle scope until the dialog closes. The
                // wait never resumes with a value; it ends only by exception or cancellation.
                fragment.lifecycleScope.launch {
                    // If the fragment has no dialog yet, no dismiss listener is set, so only
                    // cancellation of the scope ends the wait.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        fragment.dialog?.setOnDismissListener {
                            // Resuming only while the continuation is active keeps a later dismiss
                            // from resuming one that has already completed.
                            if (continuation.isActive) {
                                // Dismissal ends the wait with a CancellationException, which the
                                // launched coroutine treats as cancellation and does not report as
                                // a failure.
                                continuation.resumeWithException(CancellationException())
                            }
                        }
                        // If the scope is cancelled first, the dialog is dismissed so that it does
                        // not outlive the wait.
                        continuation.invokeOnCancellation { fragment.dialog?.dismiss() }
                    }
                }
            }
            4 -> {
                val fragment = target as LoginFragment
                fragment.refreshLoginState()
            }
            5 -> {
                val fragment = target as CartFragment
                fragment.navigator.goTo(Screen.McScreen.ProductsScreen.Categories)
            }
            6 -> {
                val fragment = target as BaseItemFragment
                val imagePager = fragment.requireView().findViewById<ViewPager>(R.id.imagesViewPager)
                imagePager.visibility = View.VISIBLE
            }
            7 -> {
                val mainViewState = result as MainViewState
                val itemDetailFragment = target as MainFragment
                when (mainViewState) {
                    // The Initial and Loading states both show the loading state.
                    MainViewState.Initial, MainViewState.Loading -> itemDetailFragment.showLoading()
                    MainViewState.Error -> {
                        val constraintLayout = itemDetailFragment.requireView().findViewById<ConstraintLayout>(R.id.errorConstraintLayout)
                        constraintLayout.visibility = View.VISIBLE
                        val loadingSpinner = itemDetailFragment.requireView().findViewById<LoadingSpinner>(R.id.loadingSpinner)
                        loadingSpinner.setLoading(false)

                    }
                    is MainViewState.Type -> {
                        // MENU and COMPOSITION both open the composition detail screen, and any
                        // other type does nothing.
                        mainViewState.run {
                            when (type) {
                                // The third argument is true exactly when cartItemId is null; for
                                // example, a cartItemId of 42 passes false.
                                ItemType.STANDARD -> itemDetailFragment.navigator.goTo(
                                    Screen.McScreen.ProductDetailsScreen.ProductDetailStandard(
                                        itemDetailFragment.itemId,
                                        itemDetailFragment.cartItemId,
                                        itemDetailFragment.cartItemId == null,
                                    )
                                )
                                ItemType.MENU -> itemDetailFragment.navigator.goTo(
                                    Screen.McScreen.ProductDetailsScreen.ProductDetailComposition(
                                        itemDetailFragment.itemId,
                                        itemDetailFragment.cartItemId,
                                        itemDetailFragment.cartItemId == null
                                    )
                                )
                                ItemType.COMPOSITION -> itemDetailFragment.navigator.goTo(
                                    Screen.McScreen.ProductDetailsScreen.ProductDetailComposition(
                                        itemDetailFragment.itemId,
                                        itemDetailFragment.cartItemId,
                                        itemDetailFragment.cartItemId == null

                                    )
                                )
                                else -> {}
                            }
                        }
                    }
                    else -> {}
                }
            }
            else -> {
                val fragment = target as StripeFragment
                // The labeled run lets an init error leave this branch early.
                run initStripe@{
                    // A stored init error is reported, and no payment is confirmed or selected.
                    fragment.initError?.let {
                        fragment.onError(it)
                        return@initStripe
                    }
                    // If the latest session data already holds a payment method id, the payment is
                    // confirmed directly. Otherwise the user is shown payment selection.
                    if (fragment.paymentSessionDataResults.value?.successOrNull()?.paymentMethod?.id != null) {
                        // The id chain is read a second time here. If params comes back null,
                        // payment selection is shown instead.
                        val params = fragment.paymentSessionDataResults.value?.successOrNull()?.paymentMethod?.id?.let { paymentId ->
                            ConfirmPaymentIntentParams.createWithPaymentMethodId(
                                paymentId,
                                fragment.stripeClientSecret
                            )
                        }
                        if (params != null) {
                            fragment.stripe.confirmPayment(fragment, params)
                        } else {
                            fragment.presentPaymentSelection()
                        }
                        // The spinner and disabling view are switched on after either path,
                        // including the fallback to payment selection.
                        fragment.requireView().findViewById<LoadingSpinner>(R.id.loadingSpinner).setLoading(true)
                        fragment.requireView().findViewById<View>(R.id.disablingView).visibility = View.VISIBLE
                    } else {
                        fragment.presentPaymentSelection()
                    }
                }
            }
        }
    }
}
