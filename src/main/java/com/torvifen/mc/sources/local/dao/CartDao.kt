package com.torvifen.mc.sources.local.dao

import android.content.ContentValues
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonSerializer
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.model.mc.OptionPrice
import com.torvifen.mc.model.mc.cart.CartItem
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.sources.local.McDatabase
import io.reactivex.Observable
import java.math.BigDecimal
import javax.inject.Inject
import javax.inject.Singleton

/** The cart's lines, each bought from one sales point; a line is kept as its CartItem in JSON. */
@Singleton
class CartDao @Inject constructor(private val database: McDatabase) {
    private val gson = GsonBuilder()
        .registerTypeAdapter(OptionPrice::class.java, JsonDeserializer { json, _, _ ->
            val value = json.asJsonObject
            // An object with a price field is Absolute, any other Percentage, so one with neither
            // fails here.
            if (value.has("price")) OptionPrice.Absolute(value["price"].asBigDecimal) else OptionPrice.Percentage(value["percentage"].asBigDecimal)
        })
        // Written as its own class (Absolute or Percentage), so that the deserializer above can tell them apart.
        .registerTypeAdapter(OptionPrice::class.java, JsonSerializer<OptionPrice> { price, _, context -> context.serialize(price, price.javaClass) })
        .create()

    /**
     * AUTOINCREMENT ids only grow, so this is the order lines were added. The row's id replaces
     * whatever id the stored JSON holds.
     */
    fun getCartItems(salesPointId: Long): List<CartItem> =
        database.readableDatabase.rawQuery("SELECT id, item FROM cart_item WHERE sales_point_id = ? ORDER BY id", arrayOf(salesPointId.toString())).use { cursor ->
            generateSequence { if (cursor.moveToNext()) gson.fromJson(cursor.getString(1), CartItem::class.java).copy(id = cursor.getLong(0)) else null }.toList()
        }

    /**
     * Null when no row has this id.
     */
    fun getCartItem(id: Long): CartItem? =
        database.readableDatabase.rawQuery("SELECT item FROM cart_item WHERE id = ?", arrayOf(id.toString())).use { cursor ->
            if (cursor.moveToFirst()) gson.fromJson(cursor.getString(0), CartItem::class.java).copy(id = id) else null
        }

    /** The lines of these ids, those no longer in the cart left out. */
    fun mapCartItems(ids: List<Long>): List<CartItem> = ids.mapNotNull(::getCartItem)

    /** Sets the stock level of the lines of each SKU given. */
    fun updateStocks(stocks: List<Pair<String, BigDecimal?>>): Observable<McResult<Unit>> = fromCallableResult {
        // Each line of the SKU, in every sales point, is read back and rewritten through upsert
        // with the new level. A SKU with no lines changes nothing.
        stocks.forEach { (skuId, stockLevel) ->
            database.readableDatabase.rawQuery("SELECT id, sales_point_id FROM cart_item WHERE sku_id = ?", arrayOf(skuId)).use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor.getLong(0) to cursor.getLong(1) else null }.toList()
            }.forEach { (id, salesPointId) -> getCartItem(id)?.let { upsert(salesPointId, it.copy(stockLevel = stockLevel)) } }
        }
    }

    /** The quantity of the SKU in the cart, the line numbered exceptId left out. */
    fun getSkuQuantity(salesPointId: Long, skuId: String, exceptId: Long): BigDecimal =
        database.readableDatabase.rawQuery("SELECT quantity FROM cart_item WHERE sales_point_id = ? AND sku_id = ? AND id != ?", arrayOf(salesPointId.toString(), skuId, exceptId.toString())).use { cursor ->
            generateSequence { if (cursor.moveToNext()) BigDecimal(cursor.getString(0)) else null }.fold(BigDecimal.ZERO, BigDecimal::add)
        }

    /** The sales points the cart's lines are bought from. */
    fun getSalesPointIds(): List<Long> =
        database.readableDatabase.rawQuery("SELECT DISTINCT sales_point_id FROM cart_item", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getLong(0) else null }.toList()
        }

    /** Adds the line, or replaces the line of the same id; returns the line's id. */
    fun upsert(salesPointId: Long, cartItem: CartItem): Long {
        // sku_id and quantity are copied out of the JSON so getSkuQuantity and updateStocks can
        // filter and sum without parsing item.
        val values = ContentValues().apply {
            put("sales_point_id", salesPointId)
            put("sku_id", cartItem.skuId)
            // toPlainString avoids exponent form, e.g. 1E+2 is kept as "100", which getSkuQuantity
            // parses back with BigDecimal.
            put("quantity", cartItem.quantity.toPlainString())
            put("item", gson.toJson(cartItem))
        }
        // An id of 0 or less, or one whose row is gone, inserts a new line with a new id. insert
        // returns -1 when the row cannot be written.
        return if (cartItem.id > 0 && getCartItem(cartItem.id) != null) {
            database.writableDatabase.update("cart_item", values, "id = ?", arrayOf(cartItem.id.toString()))
            cartItem.id
        } else database.writableDatabase.insert("cart_item", null, values)
    }

    /**
     * An id with no row deletes nothing.
     */
    fun delete(id: Long) {
        database.writableDatabase.delete("cart_item", "id = ?", arrayOf(id.toString()))
    }

    /**
     * Empties the cart of every sales point at once.
     */
    fun clear() {
        database.writableDatabase.delete("cart_item", null, null)
    }
}
