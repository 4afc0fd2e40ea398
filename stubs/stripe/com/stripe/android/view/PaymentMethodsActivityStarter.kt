// Stand-in for Stripe's Android SDK (com.stripe:stripe-android): the starter of Stripe's payment
// methods screen, which needs Stripe's servers. The screen never opens, so no result comes back.
package com.stripe.android.view

import androidx.fragment.app.Fragment

class PaymentMethodsActivityStarter(private val fragment: Fragment) {
    fun startForResult(args: Args) = Unit

    class Args private constructor() {
        class Builder {
            fun setShouldShowGooglePay(shouldShowGooglePay: Boolean) = this

            fun build() = Args()
        }
    }
}
