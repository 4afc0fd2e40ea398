// Stand-in for Stripe's Android SDK (com.stripe:stripe-android), which needs Stripe's servers:
// only the members the app calls. Nothing is configured, as nothing reaches Stripe.
package com.stripe.android

import android.content.Context

object PaymentConfiguration {
    @JvmStatic
    fun init(context: Context, publishableKey: String) {}
}
