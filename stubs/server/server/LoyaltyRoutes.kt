// Stand-in server's loyalty program answers (gallery, credit, points programs, content pages): see
// StandInServer.kt.
package server

import com.google.gson.JsonObject

/** Answers computed from the seed's gallery, prepaid accounts, points programs and contents. */
class LoyaltyRoutes(private val state: State) {
    private fun list(name: String): List<JsonObject> = state.seed.getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()

    /** A page of the gallery, from `start`, of at most `limit` pictures. */
    fun gallery(request: Request): Response {
        val all = list("gallery")
        val start = request.query["start"]?.toIntOrNull() ?: 0
        val records = all.drop(start).take(request.query["limit"]?.toIntOrNull() ?: all.size)
        return Response(200, mapOf("totalCount" to all.size, "records" to records, "count" to records.size))
    }

    /** The customer's prepaid accounts, as the customer record carries them. */
    fun prepaidAccounts(customer: Customer): Pair<String, Any> = "prepaidAccounts" to list("prepaidAccounts").filter { it.get("customer").asString == customer.id }.map { account ->
        mapOf(
            "id" to account.get("id").asLong,
            "amount" to account.get("amount").asBigDecimal,
            "idFidelitySalesPoint" to account.get("idFidelitySalesPoint").asLong,
            "transactions" to account.getAsJsonArray("transactions").map { it.asJsonObject }.map { transaction ->
                mapOf(
                    "id" to transaction.get("id").asLong,
                    "idFidelityPrepaidAccount" to account.get("id").asLong,
                    "fidelityPrepaidTransactionType" to transaction.get("type").asString,
                    "amount" to transaction.get("amount").asBigDecimal,
                    "date" to mapOf("iso" to transaction.get("date").asString)
                )
            }
        )
    }

    /** The points programs with the customer's balance in each. */
    fun pointsPrograms(customer: Customer): Response = Response(200, list("pointsPrograms").map { program ->
        mapOf("id" to program.get("id").asLong, "name" to program.get("name").asString, "amount" to balance(program, customer))
    })

    fun pointsProgram(id: String, customer: Customer): Response {
        val program = list("pointsPrograms").firstOrNull { it.get("id").asString == id } ?: throw HttpError(404, "No points program $id")
        return Response(200, mapOf(
            "name" to program.get("name").asString,
            "amount" to balance(program, customer),
            "prizes" to program.getAsJsonArray("prizes"),
            "transactions" to program.getAsJsonArray("transactions").map { it.asJsonObject }.filter { it.get("customer").asString == customer.id }
        ))
    }

    fun contents(): Response = Response(200, list("contents"))

    fun content(id: String): Response = Response(200, list("contents").firstOrNull { it.get("id").asString == id } ?: throw HttpError(404, "No content $id"))

    fun contentItem(id: String): Response =
        Response(200, list("contents").flatMap { it.getAsJsonArray("items").map { item -> item.asJsonObject } }.firstOrNull { it.get("id").asString == id }
            ?: throw HttpError(404, "No content item $id"))

    private fun balance(program: JsonObject, customer: Customer) = program.getAsJsonObject("balances")?.get(customer.id)?.asBigDecimal
}
