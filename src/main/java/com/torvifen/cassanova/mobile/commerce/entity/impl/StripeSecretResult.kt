package com.torvifen.cassanova.mobile.commerce.entity.impl

/** A Stripe payment intent the server created for an order, with its sales point's publishable key. */
data class StripeSecretResult(val paymentIntentClientSecret: String? = null, val stripePublishableKey: String? = null)
