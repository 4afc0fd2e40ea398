// Stand-in server's payment answers (Stripe's ephemeral keys and payment intents, TsPay's payment
// page, orders marked paid): see StandInServer.kt. Stripe and TsPay themselves can't be had, so
// this server plays their part: a TsPay payment is declined unless a test sets
// State.tsPayAccepts.
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.net.URLEncoder
import java.util.Base64
import java.util.UUID

class PaymentRoutes(private val state: State, private val baseUrl: String) {
    fun answer(customer: Customer, request: Request): Response {
        EPHEMERAL_KEY.matchEntire(request.path)?.let { return ephemeralKey(customer, it.groupValues[1].toLong()) }
        PAYMENT_INTENT.matchEntire(request.path)?.let { return paymentIntent(order(customer, it.groupValues[1])) }
        TSPAY.matchEntire(request.path)?.let { return tsPayLink(order(customer, it.groupValues[1]), request) }
        val payed = PAYED.matchEntire(request.path) ?: throw HttpError(404, "No ${request.method} ${request.path}")
        return payed(order(customer, payed.groupValues[1]), request)
    }

    /** A Stripe ephemeral key of the customer, from a sales point that takes Stripe payments. */
    private fun ephemeralKey(customer: Customer, idSalesPoint: Long): Response {
        if ("STRIPE" !in paymentTypes(idSalesPoint)) throw HttpError(404, "Sales point $idSalesPoint takes no Stripe payments")
        // Unlike Stripe, which creates ephemeral keys on its own servers, this answer makes up the
        // id and secret from random UUIDs, so no Stripe account knows them.
        return Response(200, mapOf(
            "id" to "ephkey_${UUID.randomUUID()}", "object" to "ephemeral_key", "secret" to "ek_test_${UUID.randomUUID()}",
            "expires" to System.currentTimeMillis() / 1000 + 3600,
            "associated_objects" to listOf(mapOf("type" to "customer", "id" to "cus_${customer.id}"))
        ))
    }

    /** A payment intent for the order's total, with its sales point's publishable key. */
    private fun paymentIntent(order: JsonObject): Response {
        payable(order, "STRIPE")
        // Stripe issues a payment intent's client secret. This one is built from the order id and
        // a random UUID, and no Stripe payment intent stands behind it.
        val secret = "pi_${order.get("id").asString}_secret_${UUID.randomUUID()}"
        order.addProperty("paymentIntentClientSecret", secret)
        return Response(200, mapOf("paymentIntentClientSecret" to secret, "stripePublishableKey" to "pk_test_${order.get("idSalesPoint").asLong}"))
    }

    /** The link to the order's TsPay payment page, which returns to the app's callback. */
    private fun tsPayLink(order: JsonObject, request: Request): Response {
        payable(order, "TSPAY")
        val callbackUrl = request.field("callbackUrl")
        order.addProperty("tsPayCallbackUrl", callbackUrl)
        return Response(200, mapOf("tspayLinkToSaveUrl" to "${baseUrl}tspay/${order.get("id").asString}?callback=${URLEncoder.encode(callbackUrl, "UTF-8")}"))
    }

    /** The app tells the order paid once its payment went through; again when it is already paid. */
    private fun payed(order: JsonObject, request: Request): Response {
        if (order.get("paid")?.asBoolean == true) return Response(204, null)
        val type = request.field("prepaymentType")
        payable(order, type)
        if (type == "STRIPE" && !order.has("paymentIntentClientSecret")) throw HttpError(409, "No payment intent for order ${order.get("number")}")
        if (type == "TSPAY" && !order.has("tsPayCallbackUrl")) throw HttpError(409, "No TsPay payment for order ${order.get("number")}")
        order.addProperty("paid", true)
        return Response(204, null)
    }

    private fun payable(order: JsonObject, type: String) {
        if (order.get("paymentType").asString != type) throw HttpError(400, "Order ${order.get("number")} is not paid by $type")
        if (order.get("paid")?.asBoolean == true) throw HttpError(409, "Order ${order.get("number")} is already paid")
        if (order.get("status").asString == "REJECTED") throw HttpError(409, "Order ${order.get("number")} was rejected")
    }

    private fun order(customer: Customer, orderId: String): JsonObject =
        state.orders.firstOrNull { it.get("id").asString == orderId && it.get("customer").asString == customer.id } ?: throw HttpError(404, "No order $orderId")

    private fun paymentTypes(idSalesPoint: Long): List<String> =
        state.seed.getAsJsonArray("orderSettings").map { it.asJsonObject }.firstOrNull { it.get("idSalesPoint").asLong == idSalesPoint }
            ?.getAsJsonArray("paymentTypes")?.map { it.asString }.orEmpty()

    /**
     * TsPay's payment page of an order: its "Pay" link goes back to the app's callback with a token
     * whose middle part says the payment's state, "active" when it went through.
     */
    fun page(exchange: HttpExchange) {
        val html = synchronized(state) {
            val order = state.orders.firstOrNull { it.get("id").asString == exchange.requestURI.path.removePrefix("/tspay/") }
            val callbackUrl = order?.get("tsPayCallbackUrl")?.asString
            if (order == null || callbackUrl == null) null
            else {
                val payload = Gson().toJson(mapOf("order" to order.get("id").asString, "state" to if (state.tsPayAccepts) "active" else "declined"))
                val token = listOf("{\"alg\":\"none\"}", payload, "").joinToString(".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }
                "<html><body><p>TsPay: ${order.get("number").asLong}</p><a id=\"pay\" href=\"$callbackUrl?data=$token\">Pay</a></body></html>"
            }
        }
        val bytes = (html ?: "<html><body>No payment</body></html>").toByteArray()
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(if (html == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        val PATH = Regex("/salesPoints/\\d+/stripe/ephemeralKey|/orders/[^/]+/(stripe/paymentIntent|tspay|payed)")
        private val EPHEMERAL_KEY = Regex("/salesPoints/(\\d+)/stripe/ephemeralKey")
        private val PAYMENT_INTENT = Regex("/orders/([^/]+)/stripe/paymentIntent")
        private val TSPAY = Regex("/orders/([^/]+)/tspay")
        private val PAYED = Regex("/orders/([^/]+)/payed")
    }
}
