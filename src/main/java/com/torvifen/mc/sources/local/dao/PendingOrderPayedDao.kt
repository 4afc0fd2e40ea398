/*
 * Keeps each paid order's payment time and prepayment type, under its order id, until the server
 * records the payment. savePendingOrder writes the entry, getPendingOrder reads it back and
 * deletePendingOrder drops it.
 */
package com.torvifen.mc.sources.local.dao

import android.app.Application
import android.content.Context
import androidx.core.content.edit
import com.torvifen.mc.model.local.PendingOrderPayed
import com.torvifen.mc.model.mc.McPrepaymentType
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

/** The orders paid whose payment the server has not recorded, kept in the app's preferences by order id as "timestamp;type". */
@Singleton
class PendingOrderPayedDao @Inject constructor(application: Application) {
    private val preferences = application.getSharedPreferences("pending_order_payed", Context.MODE_PRIVATE)

    /**
     * Null when the order has no entry. Otherwise the value is split at ';', and the second part
     * must be a McPrepaymentType name, as savePendingOrder writes it.
     */
    fun getPendingOrder(orderId: String): PendingOrderPayed? = preferences.getString(orderId, null)?.split(";")?.let { (timestamp, type) ->
        PendingOrderPayed(orderId, timestamp.toLong(), McPrepaymentType.valueOf(type))
    }

    fun savePendingOrder(pendingOrder: PendingOrderPayed): Single<Unit> = Single.fromCallable {
        // commit = true writes synchronously, so the entry is stored before the Single emits.
        preferences.edit(commit = true) { putString(pendingOrder.orderId, "${pendingOrder.timestamp};${pendingOrder.prepaymentType.name}") }
    }

    /**
     * Removing an order id that has no entry changes nothing.
     */
    fun deletePendingOrder(orderId: String): Single<Unit> = Single.fromCallable { preferences.edit(commit = true) { remove(orderId) } }
}
