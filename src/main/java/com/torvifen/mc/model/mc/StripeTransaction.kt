package com.torvifen.mc.model.mc

import java.math.BigDecimal

/** What paying an order by card needs: its sales point, the Stripe key and the payment intent's secret. */
data class StripeTransaction(
    val idSalesPoint: Long,
    val idOrdersSalesPoint: String,
    val publishableKey: String,
    val amount: BigDecimal,
    val paymentIntentClientSecret: String
)
