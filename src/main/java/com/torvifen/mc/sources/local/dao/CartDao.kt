package com.torvifen.mc.sources.local.dao

import android.app.Application
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.torvifen.mc.ui.itemDetail.baseItem.state.UpsertCartItem
import java.math.BigDecimal
import javax.inject.Inject
import javax.inject.Singleton

/** The cart's lines, kept in the app's SQLite database. */
@Singleton
class CartDao @Inject constructor(application: Application) : SQLiteOpenHelper(application, "cart.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE cart_item (id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT NOT NULL, sku_id TEXT NOT NULL, " +
                "item_description TEXT NOT NULL, sku_description TEXT NOT NULL, quantity TEXT NOT NULL, price TEXT NOT NULL, option_value_ids TEXT NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    /** Writes the line: a new one when its id is null, else over the line with that id. Gives the line's id. */
    fun upsertCartItem(cartItem: UpsertCartItem): Long {
        val values = ContentValues().apply {
            put("item_id", cartItem.itemId)
            put("sku_id", cartItem.skuId)
            put("item_description", cartItem.itemDescription)
            put("sku_description", cartItem.skuDescription)
            put("quantity", cartItem.quantity.toPlainString())
            put("price", cartItem.price.toPlainString())
            put("option_value_ids", cartItem.optionValueIds.joinToString(","))
        }
        return cartItem.id?.also { writableDatabase.update("cart_item", values, "id = ?", arrayOf(it.toString())) }
            ?: writableDatabase.insert("cart_item", null, values)
    }

    fun getCartItem(id: Long): UpsertCartItem? = readableDatabase.rawQuery("SELECT * FROM cart_item WHERE id = ?", arrayOf(id.toString())).use { cursor ->
        if (!cursor.moveToFirst()) return null
        fun text(column: String) = cursor.getString(cursor.getColumnIndexOrThrow(column))
        UpsertCartItem(
            id, text("item_id"), text("sku_id"), text("item_description"), text("sku_description"), BigDecimal(text("quantity")),
            BigDecimal(text("price")), text("option_value_ids").split(",").filter { it.isNotEmpty() }, null
        )
    }

    /** What the cart's lines hold of a SKU, leaving out the line with id excludedId. */
    fun getSkuQuantity(skuId: String, excludedId: Long?): BigDecimal =
        readableDatabase.rawQuery("SELECT quantity FROM cart_item WHERE sku_id = ? AND id != ?", arrayOf(skuId, (excludedId ?: -1L).toString())).use { cursor ->
            var total = BigDecimal.ZERO
            while (cursor.moveToNext()) total += BigDecimal(cursor.getString(0))
            total
        }
}
