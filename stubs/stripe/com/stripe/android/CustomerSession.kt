// Stand-in for Stripe's Android SDK (com.stripe:stripe-android): the customer session asks its
// key provider for an ephemeral key when a payment session starts, as Stripe's does, and then
// holds the customer, whose default card is the one StripeStandIn gives (none unless a test sets
// one).
package com.stripe.android

import android.content.Context
import com.google.gson.JsonParser
import com.stripe.android.model.Customer

class CustomerSession private constructor(private val ephemeralKeyProvider: EphemeralKeyProvider) {
    var cachedCustomer: Customer? = null
        private set

    /** Gets a key through the app's provider; the key names the customer. */
    internal fun retrieveCurrentCustomer(onCustomer: (Customer) -> Unit, onError: (Int, String) -> Unit) =
        ephemeralKeyProvider.createEphemeralKey(API_VERSION, object : EphemeralKeyUpdateListener {
            override fun onKeyUpdate(stripeResponseJson: String) {
                val customerId = JsonParser().parse(stripeResponseJson).asJsonObject
                    .getAsJsonArray("associated_objects")[0].asJsonObject.get("id").asString
                onCustomer(Customer(customerId, StripeStandIn.card?.id).also { cachedCustomer = it })
            }

            override fun onKeyUpdateFailure(responseCode: Int, message: String) = onError(responseCode, message)
        })

    companion object {
        const val API_VERSION = "2020-03-02"
        private var instance: CustomerSession? = null

        @JvmStatic
        fun initCustomerSession(context: Context, ephemeralKeyProvider: EphemeralKeyProvider, shouldPrefetchEphemeralKey: Boolean) {
            // Ignores shouldPrefetchEphemeralKey, so no key is fetched here; Stripe's prefetches
            // when it is true.
            instance = CustomerSession(ephemeralKeyProvider)
        }

        @JvmStatic
        fun getInstance(): CustomerSession = instance ?: throw IllegalStateException("CustomerSession was not initialized")
    }
}
