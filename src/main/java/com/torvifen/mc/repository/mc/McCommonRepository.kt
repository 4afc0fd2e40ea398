package com.torvifen.mc.repository.mc

import com.torvifen.cassanova.mobile.commerce.entity.impl.AppConfiguration
import com.torvifen.cassanova.mobile.commerce.entity.impl.AuthToken
import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.mc.Address
import com.torvifen.mc.model.mc.AuthState
import com.torvifen.mc.model.mc.McCustomer
import com.torvifen.mc.model.mc.PaymentType
import com.torvifen.mc.model.result.McException
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.sources.local.LocalSource
import com.torvifen.mc.sources.network.mc.NetworkSource
import com.torvifen.mc.sources.network.mc.api.ProductsApi
import com.torvifen.mc.sources.system.SystemSource
import io.reactivex.Observable
import java.net.HttpURLConnection
import javax.inject.Inject
import javax.inject.Singleton

/** The session: signing in, up and out, and where the app starts. */
@Singleton
class McCommonRepository @Inject constructor(val network: NetworkSource, val local: LocalSource, private val system: SystemSource, private val productsApi: ProductsApi) {
    /** The server's settings, read when the app starts. */
    var appConfiguration = AppConfiguration()
        /**
         * This is written only by `startApplication`, once the settings have been read.
         */
        private set

    /**
     * Reads the server's settings, then checks the stored session with the server: a session
     * the server no longer knows (401) is forgotten before the error is passed on.
     */
    fun startApplication(appVersion: Int): Observable<McResult<AuthState>> =
        network.configuration.getConfiguration(appVersion)
            .successConcatMap { configuration ->
                appConfiguration = configuration
                // Without a token nobody is signed in, so the customer is not requested.
                if (local.configuration.token == null) justResult(AuthState.WELCOME)
                else network.profile.customer
                    .doOnNext { result -> result.fold({ if ((it as? McException.Http)?.code == HttpURLConnection.HTTP_UNAUTHORIZED) local.configuration.clearConfiguration() }) {} }
                    .successMap { authState() }
            }

    /**
     * Every sign-in that returns a token goes through `signedIn`, which also registers the device.
     */
    fun login(email: String, password: String) = network.auth.login(mapOf("email" to email, "password" to password)).successConcatMap(::signedIn)

    fun signUp(email: String, password: String) = network.auth.signUp(mapOf("email" to email, "password" to password)).successConcatMap(::signedIn)

    fun recoverPassword(email: String) = network.auth.recoverPassword(mapOf("email" to email))

    /**
     * Like the other sign-ins, this ends in `signedIn`.
     */
    fun tryIt() = network.auth.tryIt().successConcatMap(::signedIn)

    fun facebookLogin(accessToken: String) = network.auth.facebookLogin(mapOf("accessToken" to accessToken)).successConcatMap(::signedIn)

    /** Registers this device for the signed-in customer. */
    fun registerDeviceAndFcm(): Observable<McResult<Unit>> =
        network.auth.registerDevice(mapOf("platform" to "android")).successMap { local.configuration.idAppCustomerDevice = it.idAppCustomerDevice }

    /** The device's settings. */
    val preferences get() = local.configuration

    /** The signed-in customer with the address located and the Stripe key of the sales point bought from. */
    fun getCustomer(): Observable<McResult<McCustomer>> =
        network.profile.customer.successConcatMap { customer ->
            getStripePublishableKey().successConcatMap { stripePublishableKey ->
                system.locateAddress(customer.customer?.takeIf { it.street != null }?.run { Address(street, zipCode, city, region, country) })
                    .successMap { locatedAddress -> CustomerMapper(customer, this)(stripePublishableKey, locatedAddress) }
            }
        }

    /** The Stripe key of the sales point bought from when it takes cards; none before a choice. */
    private fun getStripePublishableKey(): Observable<McResult<Nullable<String>>> =
        local.configuration.buyFromSalesPointId?.let { salesPointId ->
            productsApi.getOrderSettings(salesPointId).successMap { settings ->
                Nullable(settings.stripePublishableKey.takeIf { settings.paymentTypes.orEmpty().contains(PaymentType.STRIPE.name) })
            }
        } ?: justResult(Nullable(null))

    /** Where a signed-in user goes: choosing a sales point first, then the main screen. */
    private fun authState() = when {
        // The token is checked before the choice, so a signed-out user goes to WELCOME even when a
        // sales point is stored.
        local.configuration.token == null -> AuthState.WELCOME
        local.configuration.buyFromSalesPointId == null -> AuthState.SALES_POINTS
        else -> AuthState.MAIN
    }

    private fun signedIn(token: AuthToken): Observable<McResult<AuthState>> {
        // Clearing comes first, so the token and customer id written next are not wiped with the
        // rest.
        local.configuration.clearConfiguration()
        local.configuration.token = token.token
        local.configuration.customerId = token.idCustomer
        // The token is already stored here. If device registration fails, its error is passed on
        // but the token stays.
        return registerDeviceAndFcm().successMap { authState() }
    }
}
