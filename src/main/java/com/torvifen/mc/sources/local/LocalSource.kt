package com.torvifen.mc.sources.local

import android.app.Application
import android.content.Context
import androidx.core.content.edit
import com.torvifen.mc.sources.local.dao.CartDao
import com.torvifen.mc.sources.local.dao.PendingOrderPayedDao
import com.torvifen.mc.sources.local.dao.ProductSearchDao
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

/** What the app keeps on the device. */
@Singleton
class LocalSource @Inject constructor(val configuration: Configuration, val cart: CartDao, val productSearch: ProductSearchDao, val pendingOrderPayed: PendingOrderPayedDao)

/**
 * The session and the choices of this device's user, kept in the app's preferences: the token
 * the server gave at sign-in, the customer, this device's registration and the sales point the
 * user buys from.
 */
@Singleton
class Configuration @Inject constructor(application: Application) {
    /**
     * MODE_PRIVATE keeps the session and customer out of other apps' reach.
     */
    private val preferences = application.getSharedPreferences("configuration", Context.MODE_PRIVATE)

    /**
     * Null until sign-in and after clearConfiguration. Setters use edit's default apply(), so the
     * write reaches disk in the background.
     */
    var token: String?
        get() = preferences.getString(TOKEN, null)
        set(value) = preferences.edit { putString(TOKEN, value) }

    var customerId: String?
        get() = preferences.getString(CUSTOMER_ID, null)
        set(value) = preferences.edit { putString(CUSTOMER_ID, value) }

    /**
     * 0 stands for none: the getter turns it back into null, so a real id of 0 would read as
     * unset.
     */
    var idAppCustomerDevice: Long?
        get() = preferences.getLong(ID_APP_CUSTOMER_DEVICE, 0).takeIf { it != 0L }
        set(value) = preferences.edit { putLong(ID_APP_CUSTOMER_DEVICE, value ?: 0) }

    /**
     * Same 0-for-none rule as idAppCustomerDevice.
     */
    var buyFromSalesPointId: Long?
        get() = preferences.getLong(BUY_FROM_SALES_POINT_ID, 0).takeIf { it != 0L }
        set(value) = preferences.edit { putLong(BUY_FROM_SALES_POINT_ID, value ?: 0) }

    /** The sales point the user buys from; an error when none is chosen. */
    val buyFromSalesPointIdOrError: Observable<Long>
        get() = Observable.fromCallable { buyFromSalesPointId ?: throw IllegalStateException("No sales point to buy from") }

    /** The sales points whose notifications this device gets, as last saved on the server. */
    fun updateSalesPoints(notifiedSalesPointId: Long, notifiedSalesPointIds: List<Long>) = preferences.edit {
        putLong(NOTIFIED_SALES_POINT_ID, notifiedSalesPointId)
        // Kept joined by commas, e.g. [3, 7] is stored as "3,7".
        putString(NOTIFIED_SALES_POINT_IDS, notifiedSalesPointIds.joinToString(","))
    }

    /** Signs out: forgets the session and every choice. */
    fun clearConfiguration() = preferences.edit { clear() }

    /**
     * Preference keys; renaming one loses what was saved under the old name.
     */
    private companion object {
        const val TOKEN = "token"
        const val CUSTOMER_ID = "customerId"
        const val ID_APP_CUSTOMER_DEVICE = "idAppCustomerDevice"
        const val BUY_FROM_SALES_POINT_ID = "buyFromSalesPointId"
        const val NOTIFIED_SALES_POINT_ID = "notifiedSalesPointId"
        const val NOTIFIED_SALES_POINT_IDS = "notifiedSalesPointIds"
    }
}
