// Stand-in for Stripe's Android SDK (com.stripe:stripe-android): a payment session that gets the
// customer through the customer session (and so an ephemeral key from the app's provider), then
// gives its listener the customer's card, none unless a test sets StripeStandIn.card. The method
// picker never opens: choosing a method gives the listener that card again.
package com.stripe.android

import android.content.Intent
import androidx.fragment.app.Fragment
import com.stripe.android.model.PaymentMethod

class PaymentSession(val fragment: Fragment, val config: PaymentSessionConfig) {
    private var listener: PaymentSessionListener? = null

    fun init(listener: PaymentSessionListener) {
        this.listener = listener
        listener.onCommunicatingStateChanged(true)
        CustomerSession.getInstance().retrieveCurrentCustomer({
            listener.onCommunicatingStateChanged(false)
            listener.onPaymentSessionDataChanged(PaymentSessionData(StripeStandIn.card))
        }, { errorCode, errorMessage ->
            listener.onCommunicatingStateChanged(false)
            listener.onError(errorCode, errorMessage)
        })
    }

    fun presentPaymentMethodSelection() {
        listener?.onPaymentSessionDataChanged(PaymentSessionData(StripeStandIn.card))
    }

    /** Nothing was asked of Stripe, so no result is Stripe's. */
    fun handlePaymentData(requestCode: Int, resultCode: Int, data: Intent): Boolean = false

    interface PaymentSessionListener {
        fun onCommunicatingStateChanged(isCommunicating: Boolean)

        fun onError(errorCode: Int, errorMessage: String)

        fun onPaymentSessionDataChanged(data: PaymentSessionData)
    }
}

data class PaymentSessionData(val paymentMethod: PaymentMethod?)

class PaymentSessionConfig private constructor() {
    /**
     * Every setter ignores its argument, so the built config is always the same; Stripe's keeps
     * these options.
     */
    class Builder {
        fun setShippingInfoRequired(shippingInfoRequired: Boolean) = this

        fun setShippingMethodsRequired(shippingMethodsRequired: Boolean) = this

        fun setShouldShowGooglePay(shouldShowGooglePay: Boolean) = this

        fun build() = PaymentSessionConfig()
    }
}
