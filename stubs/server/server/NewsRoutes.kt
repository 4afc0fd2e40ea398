// Stand-in server's communications (news and discounts): see StandInServer.kt.
package server

import com.google.gson.JsonObject

/** The loyalty program's communications, from the seed's "news". */
class NewsRoutes(private val state: State) {
    private fun communications(): List<JsonObject> = state.seed.getAsJsonArray("news").map { it.asJsonObject }

    /**
     * A page of the communications, newest first; of one type when `type` is given, for any of the
     * sales points `salesPoints` (comma-separated ids) when given.
     */
    fun list(request: Request): Response {
        val type = request.query["type"]
        val salesPoints = request.query["salesPoints"]?.split(",")?.mapNotNull { it.trim().toLongOrNull() }
        val all = communications()
            .filter { type == null || it.get("type").asString == type }
            .filter { salesPoints == null || it.getAsJsonArray("salesPoints").any { id -> id.asLong in salesPoints } }
            .sortedWith(compareByDescending<JsonObject> { it.get("validFrom").asString }.thenByDescending { it.get("id").asLong })
        val start = request.query["start"]?.toIntOrNull() ?: 0
        val limit = request.query["limit"]?.toIntOrNull() ?: all.size
        val records = all.drop(start).take(limit)
        return Response(200, mapOf("totalCount" to all.size, "records" to records, "count" to records.size))
    }

    fun one(id: Long?): Response = Response(200, communications().firstOrNull { it.get("id").asLong == id } ?: throw HttpError(404, "No communication $id"))
}
