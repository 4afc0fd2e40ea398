// Stand-in for Stripe's Android SDK (com.stripe:stripe-android): a saved payment method and its card.
package com.stripe.android.model

data class PaymentMethod(val id: String?, val card: Card?) {
    data class Card(val brand: String?, val last4: String?)
}
