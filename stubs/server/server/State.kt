// Stand-in server's state: see StandInServer.kt.
package server

import com.google.gson.Gson
import com.google.gson.JsonObject

/** Everything the stand-in server knows, seeded from seed.json and changed by the requests. */
class State(val configuration: AppSettings, val customers: MutableList<Customer>, val seed: JsonObject) {
    val tokens = mutableMapOf<String, String>()
    val devices = mutableMapOf<Long, String>()
    val subscriptions = mutableMapOf<Long, MutableSet<Long>>()
    val passwordResets = mutableListOf<String>()
    var tsPayAccepts = false
    val orders: MutableList<JsonObject> by lazy { seed.getAsJsonArray("orders").map { it.asJsonObject }.toMutableList() }

    fun newCustomer(email: String?, password: String?): Customer =
        Customer("C${customers.size + 1}", email, password).also { customers.add(it) }

    fun salesPoints(): List<JsonObject> = seed.getAsJsonArray("salesPoints").map { it.asJsonObject }

    fun salesPoint(idSalesPoint: Long?): JsonObject? = salesPoints().firstOrNull { it.get("idSalesPoint").asLong == idSalesPoint }

    fun registerDevice(customer: Customer): Long = (devices.size + 1L).also { devices[it] = customer.id }

    companion object {
        /** The state seed.json describes, read from the classpath. */
        fun seed(): State {
            val text = State::class.java.getResource("/seed.json")!!.readText()
            val seed = Gson().fromJson(text, JsonObject::class.java)
            val gson = Gson()
            return State(
                gson.fromJson(seed.get("configuration"), AppSettings::class.java),
                seed.getAsJsonArray("customers").map { gson.fromJson(it, Customer::class.java) }.toMutableList(),
                seed
            )
        }
    }
}

class AppSettings(var minVersion: Int, val termsAndConditions: String, val privacyPolicy: String, var mobileCommerce: Boolean)

class Customer(val id: String, val email: String?, val password: String?, var name: String? = null, var phoneNumber: String? = null) {
    var facebookToken: String? = null
    var buyFromSalesPointId: Long? = null
    var lotteryCode: String? = null
    var street: String? = null
    var zipCode: String? = null
    var city: String? = null
    var region: String? = null
    var country: String? = null

    fun toFidelityCustomer() = mapOf(
        "idCustomer" to id,
        "username" to (email ?: id),
        "customer" to mapOf(
            "name" to name, "email" to email, "phoneNumber" to phoneNumber, "lotteryCode" to lotteryCode,
            "street" to street, "zipCode" to zipCode, "city" to city, "region" to region, "country" to country
        ),
        "facebookVerified" to (facebookToken != null)
    )
}
