package com.torvifen.mc.model.mc

import com.google.android.gms.maps.model.LatLng
import com.torvifen.mc.model.mc.cart.CartItem
import java.math.BigDecimal
import org.joda.time.LocalDateTime

/** How a sales point is paid: cash when taking the order or at the table, or online. */
enum class PaymentType { CASH, CASH_ON_TABLE, STRIPE, TSPAY }

/** How an order reaches the customer. */
enum class OrderDeliveryType { PICK_UP, SHIPPING, TABLE, OTHER }

/** A change of the order's amount the sales point grants: a signed amount, and its kind. */
data class Variation(val variation: BigDecimal, val type: String?)

/** A table of the sales point, as its QR code holds it. */
data class TableQr(val idTable: String, val tableName: String)

/** What the order form starts from: the sales point's settings, the cart and the customer. */
data class CreateOrderSettings(
    val token: String?,
    val pickUpEnabled: Boolean,
    val tableEnabled: Boolean,
    val shippingEnabled: Boolean,
    val otherEnabled: Boolean,
    val otherName: String?,
    val otherInfo: String?,
    val address: Address?,
    val shippingMaxDistanceKm: BigDecimal?,
    val isTimeRequired: Boolean,
    val deliveryDayList: List<com.torvifen.mc.repository.mc.OrderDeliveryDay>,
    val paymentTypeList: List<PaymentType>,
    val accountBalance: BigDecimal?,
    val cellPhoneNumber: String?,
    val customerName: String?,
    val shippingParkingFee: BigDecimal?,
    val shippingForeignParkingFee: BigDecimal?,
    val shippingFreeThreshold: BigDecimal?,
    val country: String?,
    val orderSubTotal: BigDecimal,
    val quantityTot: BigDecimal,
    val variation: BigDecimal?,
    val discountType: String?,
    val idSalesPoint: Long,
    val idInvoicingAddress: Long,
    val emailVerified: Boolean,
    val carts: List<CreateOrder.Item>,
    val lotteryCode: String?,
    val coordinates: LatLng?
)

/** An order to create at a sales point, of the cart's lines. */
data class CreateOrder(
    val idSalesPoint: Long,
    val amount: BigDecimal,
    val paymentType: PaymentType,
    val deliveryType: OrderDeliveryType,
    val deliveryTime: LocalDateTime?,
    val address: Address?,
    val idTable: String?,
    val otherDestination: String?,
    val phoneNumber: String?,
    val name: String?,
    val note: String?,
    val lotteryCode: String?,
    val items: List<Item>
) {
    /** A cart line of the order, numbered from 1. */
    data class Item(val rowNumber: Int, val cartItemId: Long?, val itemId: String, val skuId: String, val description: String, val quantity: BigDecimal, val price: BigDecimal) {
        companion object {
            /**
             * The caller picks rowNumber and nothing here checks it. CreateOrderError.rowNumbers
             * refers to lines by this number: for a cart of three lines numbered 1, 2 and 3,
             * rowNumbers [2] points at the second line. cartItemId is null when the cart line has
             * no id.
             */
            fun from(rowNumber: Int, item: CartItem) =
                Item(rowNumber, item.id, item.itemId, item.skuId, item.displaySkuDescription, item.quantity, item.price)
        }
    }
}

/** The order created: what paying it online needs. */
data class CreateOrderResult(
    val idSalesPoint: Long,
    val orderId: String,
    val paymentType: PaymentType,
    val amount: BigDecimal,
    val tspayLinkToSaveUrl: String?,
    val stripeClientSecret: String?,
    val publishableKey: String?
)

/** The server refused the order for the cart's lines `rowNumbers`, or for `code`. */
data class CreateOrderError(val message: String?, val code: String?, val rowNumbers: List<Int>?)
