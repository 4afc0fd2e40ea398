// Stand-in for the app's server, which cannot be had here: a small working replacement on the
// JDK's HTTP server and Gson, with its state in memory, seeded from seed.json beside it. It
// serves the endpoints the app's Retrofit interfaces call and computes each answer from the
// request and its state. It listens on 127.0.0.1 only.
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class StandInServer(val state: State = State.seed()) {
    private val gson = Gson()
    private var server: HttpServer? = null
    private val loyalty = LoyaltyRoutes(state)

    /** Starts on the port given, or a free one; returns the base URL the app is to use. */
    fun start(port: Int = 0): String {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange -> exchange.use { answer(it) } }
        http.createContext("/tspay/") { exchange -> exchange.use { PaymentRoutes(state, "").page(it) } }
        http.start()
        server = http
        return "http://127.0.0.1:${http.address.port}/"
    }

    fun stop() = server?.stop(0)

    private fun answer(exchange: HttpExchange) {
        val response = try {
            val request = Request(exchange, gson)
            synchronized(state) { route(request) }
        } catch (e: HttpError) {
            Response(e.status, mapOf("message" to e.message))
        } catch (e: Exception) {
            // A request it can't serve is answered as a server would, never by dropping the connection.
            Response(400, mapOf("message" to (e.message ?: e.toString())))
        }
        val bytes = if (response.body == null) ByteArray(0) else gson.toJson(response.body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        // Each answer ends its connection: a kept-alive one that the server has dropped while idle would fail the app's next call.
        exchange.responseHeaders.add("Connection", "close")
        exchange.sendResponseHeaders(response.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun route(request: Request): Response = when (request.method to request.path) {
        "GET" to "/configuration" -> configuration(request)
        "POST" to "/auth/login" -> login(request)
        "POST" to "/auth/signup" -> signUp(request)
        "POST" to "/auth/recovery" -> recovery(request)
        "POST" to "/auth/guest" -> signedIn(state.newCustomer(null, null), 201)
        "POST" to "/auth/facebook" -> facebook(request)
        "POST" to "/devices" -> Response(201, mapOf("idAppCustomerDevice" to state.registerDevice(customer(request))))
        "GET" to "/customers/me" -> Response(200, customer(request).toFidelityCustomer() + loyalty.prepaidAccounts(customer(request)))
        "PUT" to "/customers/me" -> ProfileRoutes(state).update(customer(request), request)
        "DELETE" to "/customers/me" -> ProfileRoutes(state).delete(customer(request))
        "GET" to "/customers/me/configuration" -> Response(200, mapOf("buyFromSalesPointId" to customer(request).buyFromSalesPointId))
        "PUT" to "/customers/me/configuration" -> updateConfiguration(request)
        "GET" to "/salesPoints" -> salesPoints(request)
        "GET" to "/orders" -> ProfileRoutes(state).orders(customer(request), request)
        "POST" to "/orders" -> CheckoutRoutes(state, "http://127.0.0.1:${server!!.address.port}/").createOrder(customer(request), request)
        "GET" to "/account" -> Response(200, state.seed.get("account"))
        "GET" to "/communications" -> NewsRoutes(state).list(request)
        "GET" to "/gallery" -> loyalty.gallery(request)
        "GET" to "/pointsPrograms" -> loyalty.pointsPrograms(customer(request))
        "GET" to "/contents" -> loyalty.contents()
        else -> when {
            NotificationRoutes.PATH.matches(request.path) -> NotificationRoutes(state).answer(request)
            PaymentRoutes.PATH.matches(request.path) -> PaymentRoutes(state, "http://127.0.0.1:${server!!.address.port}/").answer(customer(request), request)
            request.method == "GET" && ProductsRoutes.PATH.matches(request.path) -> ProductsRoutes(state).answer(request)
            request.path.startsWith("/orders/") -> ProfileRoutes(state).order(customer(request), request)
            request.method == "GET" && CartRoutes.PATH.matches(request.path) -> CartRoutes(state).orderSettings(request.path)
            request.method == "GET" && CheckoutRoutes.WORKING_PERIODS.matches(request.path) -> CheckoutRoutes(state).workingPeriods(request)
            request.method == "GET" && CheckoutRoutes.TABLE.matches(request.path) -> CheckoutRoutes(state).table(request.path)
            request.method == "GET" && request.path.startsWith("/salesPoints/") ->
                Response(200, state.salesPoint(request.path.removePrefix("/salesPoints/").toLongOrNull()) ?: throw HttpError(404, "No sales point"))
            request.method == "GET" && request.path.startsWith("/communications/") ->
                NewsRoutes(state).one(request.path.removePrefix("/communications/").toLongOrNull())
            request.method == "GET" && request.path.startsWith("/pointsPrograms/") -> loyalty.pointsProgram(request.path.removePrefix("/pointsPrograms/"), customer(request))
            request.method == "GET" && request.path.startsWith("/contents/items/") -> loyalty.contentItem(request.path.removePrefix("/contents/items/"))
            request.method == "GET" && request.path.startsWith("/contents/") -> loyalty.content(request.path.removePrefix("/contents/"))
            else -> throw HttpError(404, "No ${request.method} ${request.path}")
        }
    }

    private fun configuration(request: Request): Response {
        val version = request.query["version"]?.toIntOrNull() ?: throw HttpError(400, "version")
        if (version < state.configuration.minVersion) throw HttpError(410, "Version $version is no longer served")
        return Response(200, mapOf("termsAndConditions" to state.configuration.termsAndConditions, "privacyPolicy" to state.configuration.privacyPolicy, "mobileCommerce" to state.configuration.mobileCommerce))
    }

    private fun login(request: Request): Response {
        val email = request.validEmail()
        val password = request.field("password")
        val customer = state.customers.firstOrNull { it.email.equals(email, ignoreCase = true) }
        if (customer == null || customer.password != password) throw HttpError(401, "Wrong email or password")
        return signedIn(customer, 200)
    }

    private fun signUp(request: Request): Response {
        val email = request.validEmail()
        val password = request.field("password")
        if (password.isBlank() || password.length < 6) throw HttpError(400, "The password needs at least 6 characters")
        if (state.customers.any { it.email.equals(email, ignoreCase = true) }) throw HttpError(403, "Already signed up")
        return signedIn(state.newCustomer(email, password), 201)
    }

    /** An unknown email fails as the server does, with 500. */
    private fun recovery(request: Request): Response {
        val email = request.validEmail()
        val customer = state.customers.firstOrNull { it.email.equals(email, ignoreCase = true) } ?: throw HttpError(500, "No customer $email")
        state.passwordResets.add(customer.email!!)
        return Response(204, null)
    }

    private fun facebook(request: Request): Response {
        val accessToken = request.field("accessToken").ifBlank { throw HttpError(401, "No access token") }
        val customer = state.customers.firstOrNull { it.facebookToken == accessToken }
            ?: state.newCustomer(null, null).also { it.facebookToken = accessToken }
        return signedIn(customer, 200)
    }

    /** The buy-from sales point must be one of the shop's. */
    private fun updateConfiguration(request: Request): Response {
        val customer = customer(request)
        val buyFrom = request.body.get("buyFromSalesPointId")?.takeIf { it.isJsonPrimitive }?.asLong
        if (buyFrom != null && state.salesPoints().none { it.get("idSalesPoint").asLong == buyFrom }) throw HttpError(400, "No sales point $buyFrom")
        customer.buyFromSalesPointId = buyFrom
        return Response(200, mapOf("buyFromSalesPointId" to buyFrom))
    }

    /** A page of the sales points, nearest first when the request gives a location. */
    private fun salesPoints(request: Request): Response {
        val latitude = request.query["latitude"]?.toDoubleOrNull()
        val longitude = request.query["longitude"]?.toDoubleOrNull()
        val all = state.salesPoints().let { points ->
            if (latitude == null || longitude == null) points
            else points.sortedBy { distance(latitude, longitude, it.get("latitude").asDouble, it.get("longitude").asDouble) }
        }
        return page(all, request)
    }

    private fun <T> page(all: List<T>, request: Request): Response {
        val start = request.query["start"]?.toIntOrNull() ?: 0
        val limit = request.query["limit"]?.toIntOrNull() ?: all.size
        val records = all.drop(start).take(limit)
        return Response(200, mapOf("totalCount" to all.size, "records" to records, "count" to records.size))
    }

    private fun signedIn(customer: Customer, status: Int): Response {
        val token = UUID.randomUUID().toString()
        state.tokens[token] = customer.id
        return Response(status, mapOf("token" to token, "idCustomer" to customer.id))
    }

    /** The customer whose token the request carries; 401 without a known one. */
    private fun customer(request: Request): Customer =
        request.token?.let { state.tokens[it] }?.let { id -> state.customers.firstOrNull { it.id == id } } ?: throw HttpError(401, "Not signed in")
}

/** Meters between two points on the Earth. */
fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = Math.sin(dLat / 2).let { it * it } + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2).let { it * it }
    return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
}

class HttpError(val status: Int, message: String) : RuntimeException(message)

class Response(val status: Int, val body: Any?)

class Request(exchange: HttpExchange, gson: Gson) {
    val method: String = exchange.requestMethod
    val path: String = exchange.requestURI.path
    val query: Map<String, String> = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
    /** Every value of each query parameter, for lists sent as repeated parameters. */
    val queryLists: Map<String, List<String>> = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
        .groupBy({ URLDecoder.decode(it.substringBefore("="), "UTF-8") }, { URLDecoder.decode(it.substringAfter("="), "UTF-8") })
    val token: String? = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
    val body: JsonObject = exchange.requestBody.reader().readText().let { if (it.isBlank()) JsonObject() else gson.fromJson(it, JsonObject::class.java) }

    fun field(name: String): String = body.get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: throw HttpError(400, "Missing $name")

    fun validEmail(): String = field("email").trim().also { if (!EMAIL.matches(it)) throw HttpError(400, "Invalid email $it") }

    private companion object {
        val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
    }
}

fun main(args: Array<String>) {
    val url = StandInServer().start(args.firstOrNull()?.toInt() ?: 8080)
    println("Stand-in server at $url")
}
