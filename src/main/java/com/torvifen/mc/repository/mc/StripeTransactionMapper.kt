/*
 * Combines an order with a Stripe publishable key and a payment intent client secret into a
 * StripeTransaction.
 */
package com.torvifen.mc.repository.mc

import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.requiredField
import com.torvifen.mc.model.mc.McOrder
import com.torvifen.mc.model.mc.StripeTransaction

internal class StripeTransactionMapper(private val order: McOrder) : (Nullable<String>, String) -> StripeTransaction {

    /**
     * Both the sales point id and the publishable key go through requiredField, while the order id
     * and amount are copied unchanged.
     */
    override fun invoke(keyOpt: Nullable<String>, secret: String): StripeTransaction = StripeTransaction(
            idSalesPoint = requiredField(order.salesPoint?.id, "Sales point id"),
            idOrdersSalesPoint = order.id,
            publishableKey = requiredField(keyOpt.value, "Stripe publishable key"),
            amount = order.amount,
            paymentIntentClientSecret = secret
    )
}
