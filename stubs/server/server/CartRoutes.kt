// Stand-in server's order settings of the shop's sales points: see StandInServer.kt.
package server

/** The order settings of a sales point, from the seed's "orderSettings". */
class CartRoutes(private val state: State) {
    fun orderSettings(path: String): Response {
        val idSalesPoint = PATH.matchEntire(path)!!.groupValues[1].toLong()
        return Response(200, state.seed.getAsJsonArray("orderSettings").map { it.asJsonObject }.firstOrNull { it.get("idSalesPoint").asLong == idSalesPoint }
            ?: throw HttpError(404, "No order settings of $idSalesPoint"))
    }

    companion object {
        val PATH = Regex("/salesPoints/(\\d+)/orderSettings")
    }
}
