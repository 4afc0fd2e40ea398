// Stand-in for Stripe's Android SDK (com.stripe:stripe-android): a confirmed payment intent.
package com.stripe.android

data class PaymentIntentResult(val clientSecret: String)
