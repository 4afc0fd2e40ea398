/*
 * Creates the two tables that CartDao and ProductSearchDao query, the first time the database file
 * is opened on the device.
 */
package com.torvifen.mc.sources.local

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import javax.inject.Inject
import javax.inject.Singleton

/** The app's SQLite database: the cart's lines and the catalogue's search history. */
@Singleton
class McDatabase @Inject constructor(application: Application) : SQLiteOpenHelper(application, NAME, null, VERSION) {
    override fun onCreate(db: SQLiteDatabase) {
        // Quantity is kept as text so that CartDao can read it back exactly as a BigDecimal. The
        // whole line is stored as JSON in item.
        db.execSQL("CREATE TABLE cart_item (id INTEGER PRIMARY KEY AUTOINCREMENT, sales_point_id INTEGER NOT NULL, sku_id TEXT NOT NULL, quantity TEXT NOT NULL, item TEXT NOT NULL)")
        // Text is the primary key, so saving a search that is already there replaces its row and
        // only renews its time.
        db.execSQL("CREATE TABLE product_search (text TEXT PRIMARY KEY, time INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    private companion object {
        const val NAME = "mc.db"
        /**
         * SQLiteOpenHelper compares this with the version stored in the file to choose between
         * onCreate and onUpgrade.
         */
        const val VERSION = 1
    }
}
