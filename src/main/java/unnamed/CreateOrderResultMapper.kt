/*
 * Builds a successful order-creation result by merging the order the app sent with the identifier
 * and payment data the commerce server returned.
 */
package unnamed

import arrow.core.Either
import com.torvifen.cassanova.mobile.commerce.entity.impl.MobileCommerceOrderResult
import com.torvifen.mc.common.requiredField
import com.torvifen.mc.model.mc.CreateOrder
import com.torvifen.mc.model.mc.CreateOrderResult
import com.torvifen.mc.model.mc.PaymentType
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcSuccess
import java.math.BigDecimal

class CreateOrderResultMapper(
    private val order: CreateOrder
) : (MobileCommerceOrderResult) -> McResult<Either<CreateOrderResult, Nothing>> {

    override fun invoke(mobileCommerceOrderResult: MobileCommerceOrderResult): McResult<Either<CreateOrderResult, Nothing>> {
        val idSalesPoint: Long = order.idSalesPoint
        // The order id is the only value read through requiredField, under the name orderId; the
        // two payment fields below may be null.
        val orderId: String = mobileCommerceOrderResult.id.requiredField("orderId")
        val amount: BigDecimal = order.amount
        val paymentType: PaymentType = order.paymentType
        val tspayLinkToSaveUrl: String? = mobileCommerceOrderResult.tspayLinkToSaveUrl
        val stripeClientSecret: String? = mobileCommerceOrderResult.stripeClientSecret
        // The result is always wrapped as Left with a trailing null and marked as McSuccess; the
        // Right side is Nothing and cannot occur.
        return Either.Left(CreateOrderResult(idSalesPoint, orderId, paymentType, amount, tspayLinkToSaveUrl, stripeClientSecret, null)).toMcSuccess()
    }
}
