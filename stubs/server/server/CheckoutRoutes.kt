// Stand-in server's checkout (see StandInServer.kt): the free times of a sales point's working
// periods, its tables, and creating an order of the cart's lines, priced and checked against the
// seed's prices, stock, order settings and the orders already taken.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

class CheckoutRoutes(private val state: State, private val baseUrl: String = "") {
    private fun settings(idSalesPoint: Long): JsonObject =
        state.seed.getAsJsonArray("orderSettings").map { it.asJsonObject }.firstOrNull { it.get("idSalesPoint").asLong == idSalesPoint }
            ?: throw HttpError(404, "No order settings of $idSalesPoint")

    /** The slots (every 30 minutes of the working periods) from half an hour on, for `days` days, that still have room. */
    fun workingPeriods(request: Request): Response {
        val idSalesPoint = WORKING_PERIODS.matchEntire(request.path)!!.groupValues[1].toLong()
        val settings = settings(idSalesPoint)
        val earliest = LocalDateTime.now().plusMinutes(30)
        val slots = (0 until (request.query["days"]?.toIntOrNull() ?: 1)).map { LocalDate.now().plusDays(it.toLong()) }.flatMap { day ->
            settings.getAsJsonArray("workingPeriods").map { it.asJsonObject }
                .filter { it.get("dayOfWeek").asString.let { dayOfWeek -> dayOfWeek == "ALL" || dayOfWeek == day.dayOfWeek.name } }
                .flatMap { period ->
                    generateSequence(day.atTime(LocalTime.parse(period.get("from").asString))) { it.plusMinutes(SLOT_MINUTES) }
                        .takeWhile { it.toLocalTime() < LocalTime.parse(period.get("to").asString) && it.toLocalDate() == day }
                        .filter { it >= earliest && ordersAt(idSalesPoint, it) < period.get("capacity").asInt }
                        .map { mapOf("from" to it.format(FORMAT), "to" to it.plusMinutes(SLOT_MINUTES).format(FORMAT)) }
                        .toList()
                }
        }
        return Response(200, mapOf("slots" to slots))
    }

    private fun ordersAt(idSalesPoint: Long, time: LocalDateTime): Int =
        state.orders.count { it.get("idSalesPoint").asLong == idSalesPoint && it.get("deliveryTime")?.takeUnless { t -> t.isJsonNull }?.asString == time.format(FORMAT) }

    private fun capacityAt(idSalesPoint: Long, time: LocalDateTime): Int =
        settings(idSalesPoint).getAsJsonArray("workingPeriods").map { it.asJsonObject }
            .firstOrNull { period ->
                period.get("dayOfWeek").asString.let { it == "ALL" || it == time.dayOfWeek.name } &&
                    time.toLocalTime() >= LocalTime.parse(period.get("from").asString) && time.toLocalTime() < LocalTime.parse(period.get("to").asString)
            }?.get("capacity")?.asInt ?: 0

    /** A table of the sales point, from the seed's "tables". */
    fun table(path: String): Response {
        val (idSalesPoint, idTable) = TABLE.matchEntire(path)!!.destructured
        return Response(200, state.seed.getAsJsonArray("tables").map { it.asJsonObject }
            .firstOrNull { it.get("idSalesPoint").asString == idSalesPoint && it.get("id").asString == idTable }
            ?.let { mapOf("name" to it.get("name").asString) } ?: throw HttpError(404, "No table $idTable"))
    }

    /**
     * Creates the customer's order when the sales point takes its delivery type, payment type and
     * time, and sells every line at the stock asked. Its total is the lines' plus the shipping fee
     * (none from the free-shipping threshold up) less the sales point's discount; both are kept as
     * lines of the order.
     */
    fun createOrder(customer: Customer, request: Request): Response {
        val body = request.body
        val idSalesPoint = body.get("idSalesPoint")?.asLong ?: throw HttpError(400, "Missing idSalesPoint")
        val salesPoint = state.salesPoint(idSalesPoint) ?: throw HttpError(404, "No sales point $idSalesPoint")
        val settings = settings(idSalesPoint)
        val deliveryType = request.field("deliveryType")
        if (settings.get(ENABLED[deliveryType] ?: "")?.asBoolean != true) throw HttpError(400, "$deliveryType is not taken")
        val paymentType = request.field("paymentType")
        if (settings.getAsJsonArray("paymentTypes").none { it.asString == paymentType }) throw HttpError(400, "$paymentType is not taken")
        if (deliveryType == "SHIPPING" && (body.text("latitude") == null || body.text("longitude") == null)) throw HttpError(400, "The address is not located")
        val deliveryTime = body.text("deliveryTime")?.let(LocalDateTime::parse)
        if (settings.get("orderTimeRequired")?.asBoolean == true && deliveryTime == null) throw HttpError(400, "Missing deliveryTime")
        if (deliveryTime != null && ordersAt(idSalesPoint, deliveryTime) >= capacityAt(idSalesPoint, deliveryTime))
            return Response(409, mapOf("message" to "No room left at $deliveryTime", "code" to "MAX_CAPACITY_REACHED"))

        val items = body.getAsJsonArray("items")?.map { it.asJsonObject }.orEmpty().ifEmpty { throw HttpError(400, "No items") }
        val refused = items.filter { !sold(idSalesPoint, it) }.map { it.get("rowNumber").asInt }
        if (refused.isNotEmpty()) return Response(422, mapOf("message" to "Some products are no longer sold as they were: check your cart.", "rowNumbers" to refused))

        val subTotal = items.sumOf { it.get("quantity").asBigDecimal * it.get("price").asBigDecimal }
        val discount = settings.get("discountPercent")?.asBigDecimal?.let { (subTotal * it).divide(BigDecimal(100), 2, RoundingMode.HALF_UP).negate() }
        val foreign = body.text("country")?.let { it != salesPoint.get("country")?.asString } == true
        val shippingFee = when {
            deliveryType != "SHIPPING" -> null
            settings.get("freeShippingThreshold")?.let { subTotal >= it.asBigDecimal } == true -> null
            foreign && settings.has("foreignShippingFee") -> settings.get("foreignShippingFee").asBigDecimal
            else -> settings.get("nationalShippingFee")?.asBigDecimal
        }
        items.forEach { item -> stock(idSalesPoint, item.get("skuId").asString)?.let { it.addProperty("outgoingQuantity", it.get("outgoingQuantity").asBigDecimal + item.get("quantity").asBigDecimal) } }

        val number = (state.orders.maxOfOrNull { it.get("number").asLong } ?: 1000) + 1
        val order = JsonObject().apply {
            addProperty("id", "O$number")
            addProperty("customer", customer.id)
            addProperty("number", number)
            addProperty("idSalesPoint", idSalesPoint)
            addProperty("status", "NEW")
            addProperty("deliveryType", deliveryType)
            addProperty("deliveryTime", deliveryTime?.format(FORMAT))
            addProperty("paymentType", paymentType)
            addProperty("paid", false)
            listOf("address", "idTable", "otherDestination", "phoneNumber", "name", "note", "lotteryCode").forEach { addProperty(it, body.text(it)) }
            add("items", JsonArray().apply {
                items.forEach { item -> add(line(item.get("description").asString, item.get("quantity").asBigDecimal, item.get("price").asBigDecimal).apply { addProperty("idItem", item.get("itemId").asString); addProperty("idSku", item.get("skuId").asString) }) }
                shippingFee?.let { add(line("Shipping fee", BigDecimal.ONE, it)) }
                discount?.let { add(line("Discount", BigDecimal.ONE, it)) }
            })
        }
        // An online payment starts here: a Stripe payment intent, or a TsPay page returning to the app's callback.
        if (paymentType == "STRIPE") order.addProperty("paymentIntentClientSecret", "pi_${order.get("id").asString}_secret")
        if (paymentType == "TSPAY") order.addProperty("tsPayCallbackUrl", state.seed.get("tsPayCallbackUrl").asString)
        state.orders.add(order)
        return Response(201, mapOf(
            "id" to order.get("id").asString,
            "stripeClientSecret" to order.get("paymentIntentClientSecret")?.asString,
            "tspayLinkToSaveUrl" to if (paymentType == "TSPAY") "${baseUrl}tspay/${order.get("id").asString}" else null
        ))
    }

    private fun line(description: String, quantity: BigDecimal, price: BigDecimal) = JsonObject().apply {
        addProperty("description", description); addProperty("quantity", quantity); addProperty("price", price)
    }

    private fun stock(idSalesPoint: Long, idSku: String): JsonObject? = state.seed.getAsJsonArray("stock").map { it.asJsonObject }
        .lastOrNull { it.get("idSku").asString == idSku && it.get("idSalesPoint").asLong == idSalesPoint }

    /** The line's SKU has a price at the sales point and, when it keeps stock, enough of it. */
    private fun sold(idSalesPoint: Long, item: JsonObject): Boolean {
        val idSku = item.get("skuId").asString
        val priced = state.seed.getAsJsonArray("prices").map { it.asJsonObject }.any { it.get("idSku").asString == idSku && it.get("idSalesPoint").asLong == idSalesPoint }
        val available = stock(idSalesPoint, idSku)?.let { it.get("stockLevel").asBigDecimal - it.get("outgoingQuantity").asBigDecimal }
        return priced && (available == null || available >= item.get("quantity").asBigDecimal)
    }

    private fun JsonObject.text(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    companion object {
        val WORKING_PERIODS = Regex("/salesPoints/(\\d+)/workingPeriods/available")
        val TABLE = Regex("/salesPoints/(\\d+)/tables/([^/]+)")
        private val FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
        private const val SLOT_MINUTES = 30L
        private val ENABLED = mapOf("PICK_UP" to "pickUpEnabled", "SHIPPING" to "shippingEnabled", "TABLE" to "tableEnabled", "OTHER" to "otherEnabled")
    }
}
