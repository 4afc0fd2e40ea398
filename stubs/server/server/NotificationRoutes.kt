// Stand-in server's notification subscriptions of the app's devices: see StandInServer.kt.
package server

/** The loyalty sales points whose notifications each registered device gets, kept in memory. */
class NotificationRoutes(private val state: State) {
    fun answer(request: Request): Response {
        val match = PATH.matchEntire(request.path)!!
        val device = match.groupValues[1].toLong()
        if (device !in state.devices) throw HttpError(404, "No device $device")
        val subscriptions = state.subscriptions.getOrPut(device) { mutableSetOf() }
        when {
            request.method == "PUT" && match.groupValues[2].isEmpty() -> {
                subscriptions.addAll(request.queryLists["subscribe"].orEmpty().map { it.toLong() })
                subscriptions.removeAll(request.queryLists["unsubscribe"].orEmpty().map { it.toLong() }.toSet())
            }
            request.method == "DELETE" && match.groupValues[2].isNotEmpty() -> subscriptions.remove(match.groupValues[2].toLong())
            request.method != "GET" || match.groupValues[2].isNotEmpty() -> throw HttpError(405, "${request.method} ${request.path}")
        }
        return Response(200, mapOf("idFidelitySalesPoints" to subscriptions.sorted()))
    }

    companion object {
        val PATH = Regex("/devices/(\\d+)/subscriptions(?:/(\\d+))?")
    }
}
