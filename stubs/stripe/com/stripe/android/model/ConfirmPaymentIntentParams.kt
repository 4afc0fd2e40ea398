// Stand-in for Stripe's Android SDK (com.stripe:stripe-android): what confirming a payment intent
// with a saved payment method sends.
package com.stripe.android.model

data class ConfirmPaymentIntentParams(val paymentMethodId: String, val clientSecret: String, val returnUrl: String?) {
    companion object {
        @JvmStatic
        fun createWithPaymentMethodId(paymentMethodId: String, clientSecret: String, returnUrl: String? = null) =
            ConfirmPaymentIntentParams(paymentMethodId, clientSecret, returnUrl)
    }
}
