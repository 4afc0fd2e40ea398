// Stand-in server's profile answers (the customer's details, deleting the account): see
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

    private fun JsonObject.text(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
}
