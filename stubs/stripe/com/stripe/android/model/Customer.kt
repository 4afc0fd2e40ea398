// Stand-in for Stripe's Android SDK (com.stripe:stripe-android): the Stripe customer and its
// default payment method.
package com.stripe.android.model

data class Customer(val id: String?, val defaultSource: String?)
