/*
 * Reads the customer's orders from OrdersApi and converts the server's MobileCommerceOrder into
 * the app's order models. toMcOrderDetails builds on toMcOrder, so a single order and each order
 * in the list follow the same rules for required and defaulted fields.
 */
package com.torvifen.mc.repository.mc

import com.torvifen.cassanova.mobile.commerce.entity.impl.MobileCommerceOrder
import com.torvifen.mc.common.requiredField
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.mc.McExternalOrdersPaymentType
import com.torvifen.mc.model.mc.McOrder
import com.torvifen.mc.model.mc.McOrderDetails
import com.torvifen.mc.model.mc.McOrderItem
import com.torvifen.mc.model.mc.McOrderStatus
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.sources.network.mc.api.OrdersApi
import dagger.Reusable
import io.reactivex.Observable
import java.math.BigDecimal
import javax.inject.Inject
import org.joda.time.DateTime

/** The customer's orders on the server. */
@Reusable
class McOrdersRepository @Inject constructor(private val orders: OrdersApi) {

    /**
     * A missing id, number or status in the response makes toMcOrder throw inside the successMap.
     */
    fun getOrderDetails(orderId: String): Observable<McResult<McOrderDetails>> = orders.getOrder(orderId).successMap { it.toMcOrderDetails() }

    /**
     * The api's result is passed on unchanged.
     */
    fun deleteOrder(orderId: String): Observable<McResult<Unit>> = orders.deleteOrder(orderId)

    /** The latest orders, up to `limit`. */
    fun getOrders(limit: Int): Observable<McResult<List<McOrder>>> = orders.getOrders(0, limit).successMap { page -> page.records.map { it.toMcOrder() } }

    /**
     * A null item list gives no lines. Each line with no description, quantity or price gets an
     * empty text, a quantity of 1 and a price of 0.
     */
    private fun MobileCommerceOrder.toMcOrderDetails() = McOrderDetails(
        toMcOrder(),
        items.orEmpty().map { McOrderItem(it.description ?: "", it.quantity ?: BigDecimal.ONE, it.price ?: BigDecimal.ZERO, it.idItem, it.idSku) }
    )

    /**
     * The id, number and status are required. The status must equal an McOrderStatus name exactly,
     * or valueOf throws. An unknown payment type gives a null paymentType but keeps the raw name
     * in paymentTypeName. A null paid counts as false and a null amount as zero.
     */
    private fun MobileCommerceOrder.toMcOrder() = McOrder(
            id = requiredField(id, "orderId"),
            number = requiredField(number, "number"),
            salesPointName = salesPointName,
            status = McOrderStatus.valueOf(requiredField(status, "status")),
            rejectionReason = rejectionReason,
            deliveryType = deliveryType,
            deliveryTime = deliveryTime?.let(DateTime::parse),
            amount = amount ?: BigDecimal.ZERO,
            paymentTypeName = paymentType,
            paymentType = McExternalOrdersPaymentType.values().firstOrNull { it.name == paymentType },
            paid = paid == true,
            note = note,
            salesPoint = idSalesPoint?.let(McOrder::SalesPoint)
        )
}
