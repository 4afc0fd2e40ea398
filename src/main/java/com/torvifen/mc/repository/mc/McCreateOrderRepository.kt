/*
 * Builds the order form and submits orders for the sales point chosen in the local configuration.
 * getCreateOrderSettings nests its calls, each inside the success of the one before: sales point
 * details, order settings, cart, customer, then free time slots. All of them feed one
 * CreateOrderSettingsMapper call with no prior selection and the discount from variation.
 * createOrder sends the CreateOrder as a MobileCommerceOrderRequest and maps the response through
 * CreateOrderResultMapper. Only after that succeeds does it delete from the local cart the lines
 * that carry a cart id. createOrderError is separate from these streams and reads the body of a
 * refused order.
 */
package com.torvifen.mc.repository.mc

import com.google.gson.Gson
import com.torvifen.cassanova.mobile.commerce.entity.impl.FidelitySalesPoint
import com.torvifen.cassanova.mobile.commerce.entity.impl.MobileCommerceOrderRequest
import com.torvifen.cassanova.mobile.commerce.entity.impl.OrderSettings
import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.requiredField
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.common.sumBigDecimals
import com.torvifen.mc.model.local.DeliverySettingsDb
import com.torvifen.mc.model.local.OrderSettingsDb
import com.torvifen.mc.model.local.PaymentTypeDb
import com.torvifen.mc.model.local.SalesPointCompleteDb
import com.torvifen.mc.model.local.SalesPointDb
import com.torvifen.mc.model.local.StripeProfileDb
import com.torvifen.mc.model.mc.CreateOrder
import com.torvifen.mc.model.mc.CreateOrderError
import com.torvifen.mc.model.mc.CreateOrderResult
import com.torvifen.mc.model.mc.CreateOrderSettings
import com.torvifen.mc.model.mc.PaymentType
import com.torvifen.mc.model.mc.Variation
import com.torvifen.mc.model.mc.cart.CartItem
import com.torvifen.mc.model.result.McException
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcSuccess
import com.torvifen.mc.sources.network.mc.api.CreateOrderApi
import com.torvifen.mc.sources.network.mc.api.ProductsApi
import com.torvifen.mc.sources.network.mp.MpConfigurationNetworkSource
import io.reactivex.Observable
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.HttpURLConnection
import javax.inject.Inject
import org.joda.time.LocalDateTime
import unnamed.CreateOrderResultMapper

/** Creating an order of the cart at the sales point bought from. */
class McCreateOrderRepository @Inject constructor(
    private val api: CreateOrderApi,
    private val productsApi: ProductsApi,
    private val configuration: MpConfigurationNetworkSource,
    private val products: McProductsRepository,
    private val common: McCommonRepository
) {
    /**
     * Read from the local configuration on every access, so the next call sees a change of sales
     * point. requiredField refuses a null, which is why the public methods read it inside
     * fromCallableResult rather than when they are called.
     */
    private val salesPointId: Long get() = common.local.configuration.buyFromSalesPointId.requiredField("buyFromSalesPointId")

    /** The form's settings: the sales point's order settings, the cart, the customer and the free times of the next days. */
    fun getCreateOrderSettings(): Observable<McResult<CreateOrderSettings>> =
        fromCallableResult { salesPointId }.successConcatMap { salesPointId ->
            configuration.getSalesPointDetails(salesPointId).successConcatMap { salesPoint ->
                productsApi.getOrderSettings(salesPointId).successConcatMap { settings ->
                    products.getCartItems().successConcatMap { cart ->
                        common.getCustomer().successConcatMap { customer ->
                            getDeliveryDays(salesPointId).successMap { days ->
                                CreateOrderSettingsMapper(salesPointCompleteDb(salesPointId, salesPoint, settings))(
                                    null, cart, customer, Nullable(variation(settings, cart)), 0L, days
                                )
                            }
                        }
                    }
                }
            }
        }

    /** The sales point's Stripe key, for an order paid by card. */
    fun getStripePublishableKey(): Observable<McResult<Nullable<String>>> =
        fromCallableResult { salesPointId }.successConcatMap { productsApi.getOrderSettings(it) }.successMap { Nullable(it.stripePublishableKey) }

    /**
     * Copies the server's sales point and order settings into the local-model shape that
     * CreateOrderSettingsMapper takes. A missing enabled flag or orderTimeRequired counts as
     * false. Payment type names are kept in the server's order, and a name that matches no
     * PaymentType constant is dropped. Only the STRIPE entry gets a StripeProfileDb, which carries
     * the publishable key; every other entry has none.
     */
    private fun salesPointCompleteDb(salesPointId: Long, salesPoint: FidelitySalesPoint, settings: OrderSettings) = SalesPointCompleteDb(
        SalesPointDb(
            salesPointId, salesPoint.id, salesPoint.country, salesPoint.latitude, salesPoint.longitude,
            OrderSettingsDb(settings.orderTimeRequired ?: false),
            DeliverySettingsDb(
                settings.pickUpEnabled ?: false, settings.tableEnabled ?: false, settings.shippingEnabled ?: false, settings.otherEnabled ?: false,
                settings.otherName, settings.otherInfo, settings.shippingMaxDistanceKm, settings.foreignShippingFee, settings.nationalShippingFee,
                settings.freeShippingThreshold
            )
        ),
        settings.paymentTypes.orEmpty().mapNotNull { name -> PaymentType.values().firstOrNull { it.name == name } }
            .map { PaymentTypeDb(it, if (it == PaymentType.STRIPE) StripeProfileDb(settings.stripePublishableKey) else null) }
    )

    /** The sales point's discount: its percentage of the cart's total, taken off. */
    private fun variation(settings: OrderSettings, cart: List<CartItem>): Variation? = settings.discountPercent?.let { percent ->
        Variation(cart.map { it.totalPrice }.sumBigDecimals().multiply(percent).divide(BigDecimal(100), 2, RoundingMode.HALF_UP).negate(), "PERCENTAGE")
    }

    /**
     * Asks for the free slots of the next DELIVERY_DAYS days and groups their start times by
     * calendar date. Slots without a start are skipped, and a start is parsed as an ISO local
     * date-time. groupBy keeps the order in which each day first appears. So two slots on one day
     * and one on the next give two OrderDeliveryDay entries, the first with two times and the
     * second with one.
     */
    private fun getDeliveryDays(salesPointId: Long): Observable<McResult<List<OrderDeliveryDay>>> =
        api.getWorkingPeriodsAvailable(salesPointId, DELIVERY_DAYS).successMap { response ->
            response.slots.orEmpty().mapNotNull { slot -> slot.from?.let(LocalDateTime::parse) }
                .groupBy { it.toLocalDate() }
                .map { (day, times) -> OrderDeliveryDay(day, times) }
        }

    /** The table of a QR code at the sales point; null when it has no such table. */
    fun getTableName(tableId: String): Observable<McResult<Nullable<String>>> =
        fromCallableResult { salesPointId }.successConcatMap { api.getTable(it, tableId) }
            .map { result -> result.fold({ if (it is McException.Http && it.code == HttpURLConnection.HTTP_NOT_FOUND) Nullable<String>(null).toMcSuccess() else McResult.Error(it) }) { Nullable(it["name"]).toMcSuccess() } }

    /** Creates the order; once created, its lines leave the cart. */
    fun createOrder(order: CreateOrder): Observable<McResult<CreateOrderResult>> =
        api.createOrder(order.toRequest())
            .successConcatMap { Observable.just(CreateOrderResultMapper(order)(it)) }
            .successMap { result -> result.fold({ it }, { it }) }
            .successConcatMap { result ->
                fromCallableResult { order.items.mapNotNull { it.cartItemId }.forEach(products.source.cart::delete) }.successMap { result }
            }

    /**
     * The arguments are positional, so their order must match the request's constructor.
     * deliveryTime is written with DATE_TIME_FORMAT, and every address field is null when the
     * order has no address. Each item is passed on field by field, keeping its row number.
     */
    private fun CreateOrder.toRequest() = MobileCommerceOrderRequest(
        idSalesPoint, amount, paymentType.name, deliveryType.name, deliveryTime?.toString(DATE_TIME_FORMAT),
        address?.display, address?.country, address?.latLng?.latitude, address?.latLng?.longitude,
        idTable, otherDestination, phoneNumber, name, note, lotteryCode,
        items.map { MobileCommerceOrderRequest.Item(it.rowNumber, it.itemId, it.skuId, it.description, it.quantity, it.price) }
    )

    /** Why the server refused an order, when it says so. */
    fun createOrderError(error: Throwable): CreateOrderError? =
        (error as? McException.Http)?.takeIf { it.code == HttpURLConnection.HTTP_CONFLICT || it.code == 422 }
            ?.let { runCatching { Gson().fromJson(it.message, CreateOrderError::class.java) }.getOrNull() }

    companion object {
        /**
         * How many days of free slots getDeliveryDays asks for.
         */
        const val DELIVERY_DAYS = 3
        /**
         * Joda pattern for the request's delivery time: date and time to the second with a literal
         * T, with no milliseconds and no zone.
         */
        const val DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
    }
}
