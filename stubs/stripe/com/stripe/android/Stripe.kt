// Stand-in for Stripe's Android SDK (com.stripe:stripe-android), which needs Stripe's servers.
// Confirming a payment returns at once, as Stripe's own page would, through onActivityResult of
// the activity's resumed fragments; onPaymentResult then declines the payment unless a test has
// set StripeStandIn.paid.
package com.stripe.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.stripe.android.model.ConfirmPaymentIntentParams

/**
 * Context and publishableKey are not kept, so nothing here ever reaches Stripe's servers.
 */
class Stripe(context: Context, publishableKey: String) {
    fun confirmPayment(activity: Activity, confirmPaymentIntentParams: ConfirmPaymentIntentParams) {
        confirmed = confirmPaymentIntentParams
        Handler(Looper.getMainLooper()).post {
            (activity as FragmentActivity).supportFragmentManager.fragments.forEach { deliver(it) }
        }
    }

    fun confirmPayment(fragment: Fragment, confirmPaymentIntentParams: ConfirmPaymentIntentParams) =
        confirmPayment(fragment.requireActivity(), confirmPaymentIntentParams)

    private fun deliver(fragment: Fragment) {
        if (!fragment.isResumed) return
        @Suppress("DEPRECATION")
        fragment.onActivityResult(PAYMENT_REQUEST_CODE, Activity.RESULT_OK, null)
        fragment.childFragmentManager.fragments.forEach { deliver(it) }
    }

    /** Answers the confirmation this result is for; false when it is not a payment's. */
    fun onPaymentResult(requestCode: Int, data: Intent?, callback: ApiResultCallback<PaymentIntentResult>): Boolean {
        val params = confirmed.takeIf { requestCode == PAYMENT_REQUEST_CODE } ?: return false
        confirmed = null
        if (StripeStandIn.paid && params.paymentMethodId == StripeStandIn.card?.id) callback.onSuccess(PaymentIntentResult(params.clientSecret))
        else callback.onError(Exception("Your card was declined."))
        return true
    }

    private companion object {
        const val PAYMENT_REQUEST_CODE = 50000
        var confirmed: ConfirmPaymentIntentParams? = null
    }
}
