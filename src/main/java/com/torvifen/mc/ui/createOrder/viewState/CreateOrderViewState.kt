/*
 * Derives everything the order form shows from the settings and the user's choices: each picker's
 * list with the chosen entry marked, the field errors and the amounts. Each error is computed from
 * the choices but reported only while showErrors is set. isComplete is true when every error is
 * null, so it means complete only once showErrors is on. The total adds the subtotal, a non-zero
 * variation and a shipping fee that depends on the delivery type, the free threshold and the
 * address's country.
 */
package com.torvifen.mc.ui.createOrder.viewState

import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.Address
import com.torvifen.mc.model.mc.CreateOrderSettings
import com.torvifen.mc.model.mc.OrderDeliveryType
import com.torvifen.mc.model.mc.PaymentType
import com.torvifen.mc.repository.mc.OrderDeliveryDay
import com.torvifen.mc.singleton.getString
import java.math.BigDecimal
import org.joda.time.LocalDateTime

/** One of the choices of a picker of the order form: its value, its text, whether it is the one chosen. */
data class Choice<T>(val value: T, val displayType: String, val selected: Boolean, val insufficientCredit: Boolean = false)

/**
 * These are the choice shapes used by the delivery type and payment pickers.
 */
typealias DeliveryType = Choice<OrderDeliveryType>

typealias CreateOrderPaymentType = Choice<PaymentType>

/** The table the order is brought to. */
data class Table(val id: String, val name: String)

/** Why the order was not created. */
sealed class ErrorResult {
    /** The time chosen has no room left. */
    object MaxCapacityReached : ErrorResult()

    /** The cart must change first: the user goes back to it. */
    class ToCart(val title: String, val message: String) : ErrorResult()

    /**
     * Payment could not start because the key, the client secret or the link it needs was missing.
     */
    object PaymentError : ErrorResult()
}

/** The order created: done, or to be paid online. */
sealed class SuccessResult {
    object Completed : SuccessResult()

    /**
     * amount is the order total in hundredths, as createOrder builds it.
     */
    class ToStripe(val salesPointId: Long, val orderId: String, val stripePublishableKey: String, val amount: Long, val stripeClientSecret: String) : SuccessResult()

    class ToTsPay(val salesPointId: Long, val orderId: String, val tsPayUrl: String) : SuccessResult()
}

/**
 * The order form: the sales point's settings and what the user chose. The errors of the missing
 * choices show once the user has tried to confirm (showErrors).
 */
data class CreateOrderViewState(
    val settings: CreateOrderSettings,
    val salesPoint: String?,
    val deliveryType: OrderDeliveryType?,
    val address: Address?,
    val table: Table?,
    val otherDestination: String?,
    val deliveryDay: OrderDeliveryDay?,
    val deliveryTime: LocalDateTime?,
    val paymentType: PaymentType?,
    val phoneNumber: String?,
    val name: String?,
    val note: String?,
    val lotteryCode: String?,
    val showErrors: Boolean = false,
    val creatingOrder: Boolean = false,
    val selectingDeliveryTime: Boolean = false,
    val errorResult: ErrorResult? = null,
    val successResult: SuccessResult? = null
) {
    /**
     * The enabled types come in the fixed order pick-up, shipping, table, other, and each is
     * marked when it is the one chosen.
     */
    val availableDeliveryTypes: List<DeliveryType>
        get() = listOfNotNull(
            OrderDeliveryType.PICK_UP.takeIf { settings.pickUpEnabled },
            OrderDeliveryType.SHIPPING.takeIf { settings.shippingEnabled },
            OrderDeliveryType.TABLE.takeIf { settings.tableEnabled },
            OrderDeliveryType.OTHER.takeIf { settings.otherEnabled }
        ).map { DeliveryType(it, deliveryTypeName(it), it == deliveryType) }

    /** Paying cash at the table needs the order brought to a table. */
    val availablePaymentTypes: List<Choice<PaymentType>>
        get() = settings.paymentTypeList.filter { it != PaymentType.CASH_ON_TABLE || deliveryType == OrderDeliveryType.TABLE }
            .map { Choice(it, paymentTypeName(it), it == paymentType) }

    val availableDays: List<Choice<OrderDeliveryDay>>
        get() = settings.deliveryDayList.map { Choice(it, it.day.toString(DAY_FORMAT), it == deliveryDay) }

    /**
     * Only the times of the chosen day are listed; with no day chosen the list is empty.
     */
    val availableTimes: List<Choice<LocalDateTime>>
        get() = deliveryDay?.times.orEmpty().map { Choice(it, it.toString(TIME_FORMAT), it == deliveryTime) }

    val otherDeliveryName: String? get() = settings.otherName
    val otherDeliveryInfo: String? get() = settings.otherInfo

    /**
     * When there is a single type, loading has already chosen it, so the picker is needed only
     * when there is more than one.
     */
    val moreThanOneDeliveryType: Boolean get() = availableDeliveryTypes.size > 1
    val displayDelivery: String? get() = deliveryType?.let(::deliveryTypeName)
    val displayDeliveryTypeError: String? get() = error(deliveryType == null, R.string.order_delivery_error)

    val addressVisible: Boolean get() = deliveryType == OrderDeliveryType.SHIPPING
    val addressEnabled: Boolean get() = !creatingOrder
    val displayAddress: String? get() = address?.display
    /**
     * An address without coordinates counts as missing, even when it has text to show.
     */
    val displayAddressError: String? get() = error(addressVisible && address?.latLng == null, R.string.order_address_error)

    val tableVisible: Boolean get() = deliveryType == OrderDeliveryType.TABLE
    val tableEnabled: Boolean get() = !creatingOrder
    val displayTable: String? get() = table?.name
    val displayTableError: String? get() = error(tableVisible && table == null, R.string.order_table_error)

    val otherDestinationVisible: Boolean get() = deliveryType == OrderDeliveryType.OTHER
    val otherDestinationEnabled: Boolean get() = !creatingOrder
    val displayOtherDestination: String? get() = otherDestination
    /**
     * A blank destination counts as missing, the same as none.
     */
    val displayOtherDestinationError: String? get() = error(otherDestinationVisible && otherDestination.isNullOrBlank(), R.string.order_other_destination_error)

    /**
     * Day and time are required, and their errors possible, only when the settings ask for a time.
     */
    val deliveryTimeVisible: Boolean get() = settings.isTimeRequired
    val deliveryTimeEnabled: Boolean get() = !creatingOrder
    val displayDeliveryDay: String? get() = deliveryDay?.day?.toString(DAY_FORMAT)
    val displayDeliveryDayError: String? get() = error(deliveryTimeVisible && deliveryDay == null, R.string.order_day_error)
    val displayDeliveryTime: String? get() = deliveryTime?.toString(TIME_FORMAT)
    val displayDeliveryTimeError: String? get() = error(deliveryTimeVisible && deliveryTime == null, R.string.order_time_error)

    val moreThanOnePaymentType: Boolean get() = availablePaymentTypes.size > 1
    val displayPaymentType: String? get() = paymentType?.let(::paymentTypeName)
    val displayPaymentTypeError: String? get() = error(paymentType == null, R.string.order_payment_error)

    /** The form can be sent: every choice the delivery type needs is made. */
    val isComplete: Boolean
        get() = listOf(displayDeliveryTypeError, displayAddressError, displayTableError, displayOtherDestinationError,
            displayDeliveryDayError, displayDeliveryTimeError, displayPaymentTypeError).all { it == null }

    val subTotal: BigDecimal get() = settings.orderSubTotal
    /**
     * A zero variation is treated as none, so its row hides and the total adds nothing.
     */
    val variation: BigDecimal? get() = settings.variation?.takeIf { it.signum() != 0 }

    /** The fee of a shipped order: the national one, or the foreign one for an address in another country; none from the threshold up. */
    val shippingFee: BigDecimal
        get() = when {
            // The cases are checked in order. Not shipping gives 0. A subtotal at or above the
            // free threshold gives 0. A known foreign country gives the foreign fee, falling back
            // to the national fee, then to 0. Otherwise the national fee applies, or 0. With a
            // threshold of 30, a subtotal of 35 ships free, while a subtotal of 20 with a national
            // fee of 2.50 pays 2.50.
            deliveryType != OrderDeliveryType.SHIPPING -> BigDecimal.ZERO
            settings.shippingFreeThreshold?.let { subTotal >= it } == true -> BigDecimal.ZERO
            address?.country != null && settings.country != null && address.country != settings.country -> settings.shippingForeignParkingFee ?: settings.shippingParkingFee ?: BigDecimal.ZERO
            else -> settings.shippingParkingFee ?: BigDecimal.ZERO
        }

    /**
     * With a subtotal of 20, a variation of -2 and a fee of 2.50, the total is 20.50.
     */
    val total: BigDecimal get() = subTotal + (variation ?: BigDecimal.ZERO) + shippingFee

    val shippingFeeVisible: Boolean get() = deliveryType == OrderDeliveryType.SHIPPING
    /**
     * This is true only for a fee above zero, so a free shipment's row is visible but not enabled.
     */
    val shippingFeeEnabled: Boolean get() = shippingFee.signum() > 0
    val variationVisible: Boolean get() = variation != null
    /**
     * The subtotal is shown only when something is added to it.
     */
    val subTotalVisible: Boolean get() = shippingFeeVisible || variationVisible
    val displaySubTotal: String get() = subTotal.toPriceString()
    val displayShippingFee: String get() = shippingFee.toPriceString()
    val displayVariation: String get() = variation.toPriceString()
    val displayTotal: String get() = total.toPriceString()
    /**
     * This is read once when the state is built; copy builds a new state and reads it again.
     */
    val shippingFeeThreshold: BigDecimal? = settings.shippingFreeThreshold
    val displayShippingFeeThreshold: String get() = shippingFeeThreshold.toPriceString()

    /**
     * While showErrors is off, every error is null, whatever is missing.
     */
    private fun error(missing: Boolean, message: Int): String? = if (showErrors && missing) getString(message) else null

    private fun deliveryTypeName(type: OrderDeliveryType): String = when (type) {
        OrderDeliveryType.PICK_UP -> getString(R.string.order_delivery_pick_up)
        OrderDeliveryType.SHIPPING -> getString(R.string.order_delivery_shipping)
        OrderDeliveryType.TABLE -> getString(R.string.order_delivery_table)
        // The other type takes the name the settings give it, or the default text.
        OrderDeliveryType.OTHER -> settings.otherName ?: getString(R.string.order_delivery_other)
    }

    private fun paymentTypeName(type: PaymentType): String = when (type) {
        PaymentType.CASH -> getString(R.string.order_payment_cash)
        PaymentType.CASH_ON_TABLE -> getString(R.string.order_payment_cash_on_table)
        PaymentType.STRIPE -> getString(R.string.order_payment_stripe)
        PaymentType.TSPAY -> getString(R.string.order_payment_tspay)
    }

    companion object {
        const val DAY_FORMAT = "EEE d MMM"
        /**
         * These are Joda patterns: a day shows like "Mon 3 Jun" in English, and a time as 24-hour,
         * like "18:30".
         */
        const val TIME_FORMAT = "HH:mm"
    }
}
