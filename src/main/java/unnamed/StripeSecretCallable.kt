package unnamed

import com.torvifen.cassanova.mobile.commerce.entity.impl.StripeSecretResult
import com.torvifen.mc.common.requiredField
import com.torvifen.mc.model.result.toMcSuccess
import java.util.concurrent.Callable

/** Kind 2: the payment intent's client secret, which a card payment cannot do without. */
fun stripeSecretCallable(secretResult: StripeSecretResult, kind: Int): Callable<Any> = Callable {
    // Every kind takes this one branch, so kind never changes the outcome.
    when (kind) {
        else -> requiredField(secretResult.paymentIntentClientSecret, "Stripe client secret").toMcSuccess()
    }
}
