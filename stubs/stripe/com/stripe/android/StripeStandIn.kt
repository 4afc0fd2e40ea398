// Not part of Stripe's SDK: the switches of this stand-in that tests set. By default the customer
// has no card and a payment is declined.
package com.stripe.android

import com.stripe.android.model.PaymentMethod

object StripeStandIn {
    /** The customer's saved card, none by default. */
    var card: PaymentMethod? = null

    /** Whether a confirmed payment succeeds; false by default. */
    var paid = false

    fun reset() {
        card = null
        paid = false
    }
}
