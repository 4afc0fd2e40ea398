/*
 * Keeps the catalogue's search history in McDatabase's product_search table. save records a search
 * and delete removes one, both matching on the exact text. getSearches lists them newest first.
 */
package com.torvifen.mc.sources.local.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.torvifen.mc.model.local.ProductSearchDb
import com.torvifen.mc.sources.local.McDatabase
import javax.inject.Inject
import javax.inject.Singleton

/** The catalogue's search history, latest first. */
@Singleton
class ProductSearchDao @Inject constructor(private val database: McDatabase) {
    /** The searches containing filter, all of them without one. */
    fun getSearches(filter: String?): List<ProductSearchDb> =
        database.readableDatabase.rawQuery("SELECT text FROM product_search WHERE text LIKE ? ORDER BY time DESC", arrayOf("%${filter.orEmpty()}%")).use { cursor ->
            generateSequence { if (cursor.moveToNext()) ProductSearchDb(cursor.getString(0)) else null }.toList()
        }

    /**
     * The table's key is the text, so saving a search already there leaves still one row for it,
     * with a new time. That moves it to the top of getSearches.
     */
    fun save(search: ProductSearchDb) {
        val values = ContentValues().apply {
            put("text", search.text)
            // Milliseconds since the epoch; getSearches sorts on this, largest first.
            put("time", System.currentTimeMillis())
        }
        database.writableDatabase.insertWithOnConflict("product_search", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun delete(search: ProductSearchDb) {
        // Matches the text exactly, as stored by save, so at most one row is removed.
        database.writableDatabase.delete("product_search", "text = ?", arrayOf(search.text))
    }
}
