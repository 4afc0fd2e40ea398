package com.torvifen.mc.ui.stripe

import com.torvifen.mc.model.mc.McPrepaymentType
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.repository.mc.McOrderPayedRepository
import com.torvifen.mc.sources.local.LocalSource
import com.torvifen.mc.sources.network.mc.NetworkSource
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject
import okhttp3.ResponseBody

/** Paying an order by card: the customer's Stripe keys and telling the server the order is paid. */
class StripeViewModel @Inject constructor(
    private val network: NetworkSource,
    private val local: LocalSource,
    private val orderPayedRepository: McOrderPayedRepository
) : BaseViewModel() {

    /** The customer's ephemeral key at the sales point bought from, for the Stripe API version the app uses. */
    fun getCustomerEphemeralKey(): Observable<ResponseBody> =
        local.configuration.buyFromSalesPointIdOrError.concatMap { getStripeEphemeralKey(it, STRIPE_API_VERSION) }

    /**
     * The key's response body is passed on as is, unparsed.
     */
    fun getStripeEphemeralKey(salesPointId: Long, apiVersion: String): Observable<ResponseBody> =
        network.profile.getStripeEphemeralKey(salesPointId, apiVersion)

    /** Tells the server the order is paid by card; kept pending while it is not recorded. */
    fun orderPayedStripe(salesPointId: Long, orderId: String): Observable<McResult<Unit>> =
        orderPayedRepository.orderPayed(orderId, McPrepaymentType.STRIPE)

    private companion object {
        // Sent with every ephemeral key request; changing it changes the version the key is issued
        // for.
        const val STRIPE_API_VERSION = "2020-03-02"
    }
}
