// Stand-in server's profile answers (the customer's details, deleting the account, orders): see
// StandInServer.kt.
package server

import com.google.gson.JsonObject

/** Changes to the signed-in customer. */
class ProfileRoutes(private val state: State) {
    /** Saves the customer record the app sends back whole: a field it leaves out is cleared. */
    fun update(customer: Customer, request: Request): Response {
        val record = request.body.get("customer")?.takeIf { it.isJsonObject }?.asJsonObject ?: throw HttpError(400, "Missing customer")
        customer.name = record.text("name")
        customer.phoneNumber = record.text("phoneNumber")
        customer.lotteryCode = record.text("lotteryCode")
        customer.street = record.text("street")
        customer.zipCode = record.text("zipCode")
        customer.city = record.text("city")
        customer.region = record.text("region")
        customer.country = record.text("country")
        return Response(204, null)
    }

    /** Deletes the customer and every session of it. */
    fun delete(customer: Customer): Response {
        state.customers.remove(customer)
        state.tokens.values.removeAll { it == customer.id }
        return Response(204, null)
    }

    /** A page of the customer's orders, the latest first. */
    fun orders(customer: Customer, request: Request): Response {
        val all = state.orders.filter { it.get("customer").asString == customer.id }.sortedByDescending { it.get("number").asLong }
        val start = request.query["start"]?.toIntOrNull() ?: 0
        val records = all.drop(start).take(request.query["limit"]?.toIntOrNull() ?: all.size).map(::withTotals)
        return Response(200, mapOf("totalCount" to all.size, "records" to records, "count" to records.size))
    }

    private fun withTotals(order: JsonObject) = order.deepCopy().apply {
        addProperty("salesPointName", state.salesPoint(get("idSalesPoint").asLong)?.get("name")?.asString)
        addProperty("amount", getAsJsonArray("items").map { it.asJsonObject }.sumOf { it.get("quantity").asBigDecimal * it.get("price").asBigDecimal })
    }

    /** One of the customer's orders with its sales point's name and its total; DELETE cancels a new one. */
    fun order(customer: Customer, request: Request): Response {
        val order = state.orders.firstOrNull { it.get("id").asString == request.path.removePrefix("/orders/") && it.get("customer").asString == customer.id }
            ?: throw HttpError(404, "No order ${request.path}")
        return when (request.method) {
            "GET" -> Response(200, withTotals(order))
            "DELETE" -> {
                if (order.get("status").asString != "NEW") throw HttpError(409, "Order ${order.get("number")} can no longer be cancelled")
                state.orders.remove(order)
                Response(204, null)
            }
            else -> throw HttpError(405, "No ${request.method} ${request.path}")
        }
    }

    private fun JsonObject.text(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
}
