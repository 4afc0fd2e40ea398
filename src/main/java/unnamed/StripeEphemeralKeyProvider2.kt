/*
 * Requests an ephemeral key from the fragment's view model, using the fragment's sales point and
 * the given API version, and returns that call's result.
 */
package unnamed

import com.torvifen.mc.ui.stripe.StripeFragment

import kotlin.jvm.functions.Function1

class StripeEphemeralKeyProvider2(val stripeFragment: StripeFragment) :
    Function1<String, Any> {
    override fun invoke(stripeApiVersion: String): Any {
        return stripeFragment.viewModel.getStripeEphemeralKey(
            stripeFragment.salesPointId,
            stripeApiVersion
        )
    }
}
