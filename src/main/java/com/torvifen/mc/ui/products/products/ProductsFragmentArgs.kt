/*
 * Carries the nullable category id and search query for the products screen, and converts them to
 * and from a Bundle under the keys categoryId and query.
 */
package com.torvifen.mc.ui.products.products

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProductsFragmentArgs(
    val categoryId: String?,
    val query: String?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("categoryId", this.categoryId)
        result.putString("query", this.query)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProductsFragmentArgs {
            bundle.classLoader = ProductsFragmentArgs::class.java.classLoader
            val __categoryId : String?
            if (bundle.containsKey("categoryId")) {
                __categoryId = bundle.getString("categoryId")
            } else {
                throw IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue")
            }
            val __query : String?
            if (bundle.containsKey("query")) {
                __query = bundle.getString("query")
            } else {
                throw IllegalArgumentException("Required argument \"query\" is missing and does not have an android:defaultValue")
            }
            return ProductsFragmentArgs(__categoryId, __query)
        }
    }
}
