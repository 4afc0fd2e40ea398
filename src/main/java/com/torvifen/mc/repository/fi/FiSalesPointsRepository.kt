/*
 * Keeps the user's buy-from sales point in step between the server and the device, and builds the
 * lists the sales point screens show. The choice lives in local.configuration:
 * configureSalesPoints and updateConfiguration write it, and the lists read it to mark the chosen
 * sales point. Notification subscriptions are kept per device, keyed by idAppCustomerDevice from
 * the local configuration. Every list reads one page of at most MAX_SALES_POINTS records.
 */
package com.torvifen.mc.repository.fi

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import arrow.core.Either
import com.torvifen.cassanova.mobile.commerce.entity.impl.FidelitySalesPoint
import com.torvifen.cassanova.mobile.commerce.entity.impl.SalesPointsConfiguration
import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.fi.FiAccount
import com.torvifen.mc.model.fi.FiSalesPointValidation
import com.torvifen.mc.model.fi.FiSalesPoints
import com.torvifen.mc.model.mc.AuthState
import com.torvifen.mc.common.requiredField
import com.torvifen.mc.model.mc.ConfigureSalesPoints
import com.torvifen.mc.model.mc.NotificationSubscriptions
import com.torvifen.mc.model.mc.SalesPointConfiguration
import com.torvifen.mc.model.mc.Permission
import com.torvifen.mc.model.mc.Permissions
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.repository.mc.McCommonRepository
import com.torvifen.mc.sources.local.LocalSource
import com.torvifen.mc.sources.network.mc.McAuthNetworkSource
import com.torvifen.mc.sources.network.mc.NetworkSource
import com.torvifen.mc.sources.network.mp.MpConfigurationNetworkSource
import com.torvifen.mc.sources.network.mp.api.MpConfigurationApi
import io.reactivex.Observable
import javax.inject.Inject
import unnamed.DeleteSalesPointSubscription
import unnamed.NotificationSubscriptionUpdater
import unnamed.UpdateSalesPointsAction

/** The sales points of the loyalty program and the user's choice among them. */
class FiSalesPointsRepository @Inject constructor(
    private val application: Application,
    private val salesPoints: MpConfigurationNetworkSource,
    private val salesPointApi: MpConfigurationApi,
    private val network: NetworkSource,
    private val local: LocalSource,
    private val common: McCommonRepository,
    private val authSource: McAuthNetworkSource
) {
    /** The server's settings, as read when the app started. */
    val appConfig get() = common.appConfiguration

    /**
     * The sales points, nearest first when the user lets the app read the location (asked
     * through permissionsSource, required so that a refusal is explained when Android says to).
     */
    fun getSalesPoints(permissionsSource: (List<Permission.Requested>) -> Observable<McResult<Permissions>>): Observable<McResult<FiSalesPoints>> =
        permissionsSource(listOf(Permission.Requested(Manifest.permission.ACCESS_FINE_LOCATION, true)))
            .take(1)
            .successConcatMap { salesPoints.getSalesPoints(0, MAX_SALES_POINTS, lastLocation()) }
            .successMap { page -> FiSalesPoints(page.records.filterNotNull(), local.configuration.buyFromSalesPointId) }

    /** The program's links and its sales points' contacts. */
    fun getAccount(): Observable<McResult<FiAccount>> =
        salesPointApi.getAccount().successConcatMap { account ->
            salesPointApi.getSalesPoints(0, MAX_SALES_POINTS, null, null).successMap { page ->
                val points = page.records.filter { it.name != null }
                // Only named sales points are kept, so each name!! sees a named point. Each
                // contact list skips points without that contact. A city entry also needs
                // idSalesPoint.
                FiAccount(
                    account.webSite, account.facebook, account.twitter, account.googlePlus,
                    points.mapNotNull { point -> point.email?.let { FiAccount.SalesPoint.Email(point.name!!, point.image, it) } },
                    points.mapNotNull { point -> point.phone?.let { FiAccount.SalesPoint.Phone(point.name!!, point.image, it) } },
                    points.mapNotNull { point -> point.city?.let { city -> point.idSalesPoint?.let { FiAccount.SalesPoint.City(point.name!!, point.image, city, it) } } }
                )
            }
        }

    /** The sales point the user buys from, null before a choice. */
    fun getBuyFromSalesPoint(): Observable<McResult<Nullable<FidelitySalesPoint>>> =
        salesPointApi.getSalesPoints(0, MAX_SALES_POINTS, null, null)
            .successMap { page -> Nullable(page.records.firstOrNull { it.idSalesPoint == local.configuration.buyFromSalesPointId }) }

    /**
     * Empties the device's cart. configureSalesPoints answers CLEAR_CART while lines of another
     * sales point remain.
     */
    fun clearCart(): Observable<McResult<Unit>> = fromCallableResult { local.cart.clear() }

    /** Saves the choice on the server and on the device, once it is valid and the cart holds no lines of another sales point. */
    fun configureSalesPoints(configuration: ConfigureSalesPoints): Observable<McResult<Either<FiSalesPointValidation, AuthState>>> {
        val buyFrom = configuration.buyFromSalesPointId
        // The checks run in order, and the first one that fails answers without a network call.
        // For example, with buyFrom 7 and a cart holding lines of sales points 7 and 9, the result
        // is Left(CLEAR_CART).
        return when {
            !configuration.salesPointsAvailable -> justResult(Either.Left(FiSalesPointValidation.NO_SALES_POINT_AVAILABLE))
            // A missing choice and a sales point without mobile commerce get the same answer.
            buyFrom == null -> justResult(Either.Left(FiSalesPointValidation.NO_MOBILE_COMMERCE_SALES_POINT_SELECTED))
            // An empty cart, or one holding only buyFrom's lines, passes.
            local.cart.getSalesPointIds().any { it != buyFrom } -> justResult(Either.Left(FiSalesPointValidation.CLEAR_CART))
            else -> salesPointApi.getSalesPointDetails(buyFrom).successConcatMap { salesPoint ->
                if (salesPoint.mobileCommerce != true) justResult(Either.Left(FiSalesPointValidation.NO_MOBILE_COMMERCE_SALES_POINT_SELECTED))
                else network.configuration.updateSalesPointsConfiguration(SalesPointsConfiguration(buyFrom))
                    .successMap {
                        // Written only after the server accepted the change, so a failed update
                        // leaves the device's previous choice in place.
                        local.configuration.buyFromSalesPointId = buyFrom
                        Either.Right(AuthState.MAIN)
                    }
            }
        }
    }

    /** Takes the choice saved on the server, as made on another device. */
    fun updateConfiguration(): Observable<McResult<Unit>> =
        network.configuration.getSalesPointsConfiguration().successMap { local.configuration.buyFromSalesPointId = it.buyFromSalesPointId }

    /** Each sales point with whether this device gets its notifications, as saved on the server. */
    fun getSalesPointConfigurations(): Observable<McResult<List<SalesPointConfiguration>>> =
        salesPoints.getSalesPoints(0, MAX_SALES_POINTS, null).successConcatMap { page ->
            fromCallableResult { idAppCustomerDevice }.successConcatMap(network.auth::getNotificationSubscriptions).successMap { subscriptions ->
                page.records.filterNotNull().map {
                    // Notifications are matched by the loyalty id (it.id). The buy-from choice is
                    // matched by the shop id (idSalesPoint).
                    SalesPointConfiguration(it.idSalesPoint, it.id, it.id in subscriptions.idFidelitySalesPoints, it.idSalesPoint == local.configuration.buyFromSalesPointId)
                }
            }
        }

    /** Turns a sales point's notifications on, and the others' off, or turns its notifications off. */
    @Suppress("UNCHECKED_CAST")
    fun updateNotifications(salesPointId: Long, notify: Boolean): Observable<McResult<Unit>> =
        getSalesPointConfigurations().successConcatMap { configurations ->
            val configuration = configurations.first { it.idSalesPoint == salesPointId }
            // Turning notifications on runs NotificationSubscriptionUpdater, then
            // UpdateSalesPointsAction. Turning them off deletes only this sales point's active
            // subscriptions, one after another. It reports the first error among them, or success
            // when none fails or none was active.
            if (notify) (NotificationSubscriptionUpdater(configurations, common, configuration)(idAppCustomerDevice) as Observable<McResult<NotificationSubscriptions>>)
                .successMap { UpdateSalesPointsAction(common, configuration)(it); Unit }
            else Observable.fromIterable(configurations.filter { it.idSalesPoint == salesPointId && it.isNotifyingMe }.map { it.idFidelitySalesPoint })
                .concatMap(DeleteSalesPointSubscription(authSource, idAppCustomerDevice))
                .toList().toObservable()
                .map { results -> results.filterIsInstance<McResult.Error>().firstOrNull() ?: McResult.Success(Unit) }
        }

    /**
     * Read from the local configuration at every use, so a value saved later is seen. This is the
     * id the notification subscriptions are read by.
     */
    private val idAppCustomerDevice: Long get() = requiredField(local.configuration.idAppCustomerDevice, "idAppCustomerDevice")

    /**
     * Checks the permission itself and returns null when fine location is not granted. The
     * annotation only silences the lint warning. Among enabled providers it takes the most recent
     * last-known fix: GPS at time 1000 and network at 1200 gives the network one. It returns null
     * when no provider has a fix.
     */
    @SuppressLint("MissingPermission")
    private fun lastLocation() =
        if (ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) null
        else (application.getSystemService(Context.LOCATION_SERVICE) as LocationManager).let { manager ->
            manager.getProviders(true).mapNotNull(manager::getLastKnownLocation).maxByOrNull { it.time }
        }

    /**
     * Caps the single page each sales point list reads.
     */
    private companion object {
        const val MAX_SALES_POINTS = 100
    }
}
