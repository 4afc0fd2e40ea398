// Stand-in server's catalogue (see StandInServer.kt): the categories, items and SKUs of a sales
// point, built from seed.json's categories, options, items, prices and stock. An item is sold at a
// sales point when one of its SKUs has a price there; items and SKUs carry that sales point's
// prices and stock only. Field selections are not applied: whole objects are sent.
package server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class ProductsRoutes(private val state: State) {
    private val gson = Gson()

    /** GET salesPoints/{idSalesPoint}/categories|items|skus: a page of them, start and limit as asked. */
    fun answer(request: Request): Response {
        val (id, what) = PATH.matchEntire(request.path)!!.destructured
        val salesPointId = id.toLong()
        if (state.salesPoints().none { it.get("idSalesPoint").asLong == salesPointId }) throw HttpError(404, "No sales point $salesPointId")
        val all = when (what) {
            "categories" -> categories(request.json("sort"))
            "items" -> items(salesPointId, request.json("filter"))
            else -> skus(salesPointId, request.json("filter"))
        }
        val start = request.query["start"]?.toIntOrNull() ?: 0
        val records = all.drop(start).take(request.query["limit"]?.toIntOrNull() ?: all.size)
        return Response(200, mapOf("totalCount" to all.size, "records" to records, "count" to records.size))
    }

    /** Every category, sorted by the fields sort names (1 ascending, -1 descending), the first deciding first. */
    private fun categories(sort: JsonObject?): List<JsonObject> = objects(state.seed, "categories").sortedWith { a, b ->
        sort?.entrySet().orEmpty().map { (field, direction) -> compare(a.get(field), b.get(field)) * direction.asInt }.firstOrNull { it != 0 } ?: 0
    }

    private fun compare(a: JsonElement?, b: JsonElement?): Int = when {
        a == null || a.isJsonNull -> if (b == null || b.isJsonNull) 0 else -1
        b == null || b.isJsonNull -> 1
        a.asJsonPrimitive.isNumber -> a.asDouble.compareTo(b.asDouble)
        else -> a.asString.compareTo(b.asString, ignoreCase = true)
    }

    /** The items sold at the sales point that match every criterion the filter gives. */
    private fun items(salesPointId: Long, filter: JsonObject?): List<JsonObject> {
        val query = filter?.get("query")?.takeIf { it.isJsonObject }?.asJsonObject
        val references = filter?.get("referencesOr")?.takeIf { it.isJsonObject }?.asJsonObject
        val courseChoiceOnly = filter?.get("courseChoiceOnly")?.takeIf { it.isJsonPrimitive }?.asBoolean
        return soldItems(salesPointId)
            .filter { item -> filter.strings("ids")?.contains(item.string("id")) ?: true }
            .filter { item -> filter.strings("categoryIds")?.contains(item.string("idCategory")) ?: true }
            .filter { item -> query == null || matches(item, query) }
            .filter { item -> references == null || item.string("id") in references.strings("itemIds").orEmpty() || item.string("idCategory") in references.strings("categoryIds").orEmpty() }
            .filter { item -> courseChoiceOnly == null || (item.get("courseChoiceOnly")?.asBoolean ?: false) == courseChoiceOnly }
            .map { item(it, salesPointId) }
    }

    private fun skus(salesPointId: Long, filter: JsonObject?): List<JsonObject> =
        soldItems(salesPointId).flatMap { objects(it, "skus") }
            .filter { sku -> filter.strings("ids")?.contains(sku.string("id")) ?: true }
            .map { sku(it, salesPointId) }

    private fun soldItems(salesPointId: Long): List<JsonObject> =
        objects(state.seed, "items").filter { item -> objects(item, "skus").any { prices(it.string("id"), salesPointId).isNotEmpty() } }

    /** An item matches when one of its fields matches one of the patterns the query gives for that field. */
    private fun matches(item: JsonObject, query: JsonObject): Boolean =
        query.strings("description").orEmpty().any { like(item.string("description"), it) } ||
            query.strings("descriptionExtended").orEmpty().any { like(item.string("descriptionExtended"), it) } ||
            query.strings("skuDescriptionLabel").orEmpty().any { pattern -> objects(item, "skus").any { like(it.string("descriptionLabel"), pattern) } }

    /** SQL's LIKE, ignoring case: % stands for any text, _ for one character. */
    private fun like(value: String?, pattern: String): Boolean = value != null &&
        Regex(pattern.split("%").joinToString(".*") { part -> part.split("_").joinToString(".") { Regex.escape(it) } }, setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)).matches(value)

    private fun item(seed: JsonObject, salesPointId: Long): JsonObject = seed.deepCopy().apply {
        val skus = objects(seed, "skus").map { sku(it, salesPointId) }
        remove("skus")
        add("sku", gson.toJsonTree(skus))
        add("prices", gson.toJsonTree(skus.flatMap { it.getAsJsonArray("prices") }))
        add("department", gson.toJsonTree(mapOf("idTax" to seed.string("idTax"))))
        add("category", gson.toJsonTree(mapOf("id" to seed.string("idCategory"))))
        add("itemImages", gson.toJsonTree(listOfNotNull(seed.string("imageUrl")).map { mapOf("imageUrl" to it) }))
        objects(this, "optionBindings").forEach { it.add("option", gson.toJsonTree(mapOf("description" to option(it.string("idOption"))?.string("description")))) }
        add("optionValueBindings", gson.toJsonTree(objects(seed, "optionBindings").flatMap { binding ->
            option(binding.string("idOption"))?.let { objects(it, "values") }.orEmpty().map { optionValueBinding(binding.string("idOption"), it) }
        }))
        objects(this, "courses").flatMap { objects(it, "courseChoices") }.forEach { choice ->
            choice.add("prices", gson.toJsonTree(listOfNotNull(choice.get("extraPrice")?.let { mapOf("idCourseChoice" to choice.string("id"), "price" to it.asBigDecimal) })))
        }
    }

    private fun sku(seed: JsonObject, salesPointId: Long): JsonObject {
        val id = seed.string("id")
        return gson.toJsonTree(mapOf(
            "id" to id,
            "descriptionLabel" to seed.string("descriptionLabel"),
            "prices" to prices(id, salesPointId),
            "stockConfigs" to objects(state.seed, "stock").filter { it.string("idSku") == id && it.get("idSalesPoint").asLong == salesPointId }.map { stock ->
                mapOf("idSalesPoint" to salesPointId, "stockStatus" to mapOf("stockLevel" to stock.get("stockLevel").asBigDecimal, "outgoingQuantity" to stock.get("outgoingQuantity").asBigDecimal))
            },
            "skuOptionValues" to seed.getAsJsonArray("skuOptionValues").map { valueId ->
                val option = objects(state.seed, "options").first { option -> objects(option, "values").any { it.string("id") == valueId.asString } }
                mapOf("optionValueBinding" to optionValueBinding(option.string("id"), objects(option, "values").first { it.string("id") == valueId.asString }))
            }
        )).asJsonObject
    }

    private fun prices(idSku: String?, salesPointId: Long): List<JsonObject> =
        objects(state.seed, "prices").filter { it.string("idSku") == idSku && it.get("idSalesPoint").asLong == salesPointId }

    private fun option(id: String?): JsonObject? = objects(state.seed, "options").firstOrNull { it.string("id") == id }

    private fun optionValueBinding(idOption: String?, value: JsonObject) = mapOf(
        "idOptionValue" to value.string("id"),
        "optionValue" to mapOf("idOption" to idOption, "value" to value.string("value"), "valueType" to value.string("valueType"), "position" to value.get("position")?.asInt),
        "prices" to listOf(mapOf("price" to value.get("price")?.asBigDecimal)),
        "isDefault" to false
    )

    private fun objects(json: JsonObject, name: String): List<JsonObject> = json.getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()

    private fun JsonObject.string(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun JsonObject?.strings(name: String): List<String>? = this?.get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }

    private fun Request.json(name: String): JsonObject? = query[name]?.let { gson.fromJson(it, JsonObject::class.java) }

    companion object {
        val PATH = Regex("/salesPoints/(\\d+)/(categories|items|skus)")
    }
}
