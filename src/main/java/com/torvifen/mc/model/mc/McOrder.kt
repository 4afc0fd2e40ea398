package com.torvifen.mc.model.mc

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.torvifen.mc.common.displayShortDate
import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.core.R
import com.torvifen.mc.singleton.getString
import java.math.BigDecimal
import org.joda.time.DateTime

/** Payments made outside the app's server, on the payment provider's page. */
enum class McExternalOrdersPaymentType { TSPAY, STRIPE }

/** Where an order is: new until the sales point takes or rejects it, then delivered. */
enum class McOrderStatus(@StringRes val label: Int, @ColorRes val color: Int) {
    NEW(R.string.order_status_new, R.color.orderStatusNew),
    ACCEPTED(R.string.order_status_accepted, R.color.orderStatusAccepted),
    REJECTED(R.string.order_status_rejected, R.color.orderStatusRejected),
    /**
     * A delivered order uses the same colour as an accepted one.
     */
    DELIVERED(R.string.order_status_delivered, R.color.orderStatusAccepted)
}

/**
 * An order of the customer, as the details show it. Only a new order can be cancelled; an order
 * paid through a provider can be paid while unpaid, not rejected and without a payment pending on
 * the device; a pending payment can be sent again while the server has not recorded it.
 */
data class McOrder(
    val id: String,
    val number: Long,
    val salesPointName: String?,
    val status: McOrderStatus,
    val rejectionReason: String?,
    val deliveryType: String?,
    val deliveryTime: DateTime?,
    val amount: BigDecimal,
    val paymentTypeName: String?,
    val paymentType: McExternalOrdersPaymentType?,
    val paid: Boolean,
    val note: String?,
    val salesPoint: SalesPoint? = null,
    val pendingPayed: Boolean = false
) {
    /**
     * Only the sales point's id is kept here.
     */
    data class SalesPoint(val id: Long)

    /**
     * Always true, whatever the order holds.
     */
    val salesPointVisible get() = true
    val displayNumber get() = getString(R.string.order_number, number)
    val displayStatus get() = getString(status.label)
    val displayStatusColor get() = status.color
    /**
     * The rejection reason shows only for a rejected order, and only when it has non-blank text.
     */
    val rejectionReasonVisible get() = status == McOrderStatus.REJECTED && !rejectionReason.isNullOrBlank()
    val displayDeliveryType get() = deliveryType ?: ""
    val displayDeliveryTime: String get() = deliveryTime.displayShortDate()
    val displayAmount get() = amount.toPriceString()
    val displayPaymentType get() = paymentTypeName ?: ""
    val paymentStatusVisible get() = paymentType != null
    val displayPaymentStatus get() = getString(if (paid) R.string.order_paid else R.string.order_not_paid)
    /**
     * Pay hides once a payment is pending on the device. From then on the retry button stands in
     * for it until the order is paid.
     */
    val payButtonVisible get() = paymentType != null && !paid && status != McOrderStatus.REJECTED && !pendingPayed
    /**
     * Pay and retry never show together: pay needs pendingPayed false, retry needs it true.
     */
    val retryButtonVisible get() = pendingPayed && !paid
    /**
     * Only a new order can be cancelled. An accepted, rejected or delivered one cannot.
     */
    val cancelButtonVisible get() = status == McOrderStatus.NEW
}

data class McOrderItem(val description: String, val quantity: BigDecimal, val price: BigDecimal, val itemId: String? = null, val skuId: String? = null) {
    /**
     * No trailing zeros and never exponent form, e.g. 2.500 shows as 2.5 and 1E+1 as 10.
     */
    val displayQuantity get() = quantity.stripTrailingZeros().toPlainString()
    /**
     * The line total before price formatting, e.g. 2.5 × 4.00 = 10.000.
     */
    val displayTotal get() = (quantity * price).toPriceString()
}

/** An order with its lines; it can be copied into the cart when its lines name the items sold. */
data class McOrderDetails(val order: McOrder, val orderItems: List<McOrderItem>) {
    /**
     * Every line must name both its item and its SKU. An order without lines cannot be copied.
     */
    val copyButtonVisible get() = orderItems.isNotEmpty() && orderItems.all { it.itemId != null && it.skuId != null }
    /**
     * Enabled exactly when visible.
     */
    val copyEnabled get() = copyButtonVisible
}
