// Stand-in for Stripe's Android SDK (com.stripe:stripe-android): the customer session never asks
// its key provider for a key, as there is no Stripe server to use it with.
package com.stripe.android

import android.content.Context

object CustomerSession {
    @JvmStatic
    fun initCustomerSession(context: Context, ephemeralKeyProvider: EphemeralKeyProvider, shouldPrefetchEphemeralKey: Boolean) {}
}
