/*
 * Copies the order result with the payment type's publishable key, which becomes null when any
 * link in the chain is null.
 */
package unnamed

import com.torvifen.mc.common.Nullable
import com.torvifen.mc.model.local.PaymentTypeDb
import com.torvifen.mc.model.mc.CreateOrderResult

class WithPublishableKey(
    val result: CreateOrderResult
) : (Nullable<PaymentTypeDb>) -> CreateOrderResult {
    override fun invoke(paymentType: Nullable<PaymentTypeDb>): CreateOrderResult {
        val key = paymentType.value?.stripeProfile?.publishableKey
        return result.copy(publishableKey = key)
    }
}
