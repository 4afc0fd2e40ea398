/*
 * Converts the standard item screen's navigation arguments to and from a Bundle, using the keys
 * "itemId" and "cartItemId".
 */
package com.torvifen.mc.ui.itemDetail.standardItem

import android.os.Bundle

import androidx.navigation.NavArgs

data class StandardItemFragmentArgs(val itemId: String, val cartItemId: Long = -1L) : NavArgs {
    @Suppress("CyclomaticComplexMethod", "ComplexMethod", "LongMethod")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("itemId", this.itemId)
        result.putLong("cartItemId", this.cartItemId)
        return result
    }

    companion object {
        @Suppress("CyclomaticComplexMethod", "ComplexMethod", "LongMethod")
        @JvmStatic
        fun fromBundle(bundle: Bundle): StandardItemFragmentArgs {
            // The class loader is set on the bundle before any of its values are read.
            bundle.classLoader = StandardItemFragmentArgs::class.java.classLoader
            val __itemId: String
            if (bundle.containsKey("itemId")) {
                // The itemId key may be present but hold null, and this also throws.
                __itemId = bundle.getString("itemId") ?: throw IllegalArgumentException("Argument \"itemId\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"itemId\" is missing and does not have an android:defaultValue")
            }
            val __cartItemId: Long
            if (bundle.containsKey("cartItemId")) {
                __cartItemId = bundle.getLong("cartItemId")
            } else {
                // A missing cart item id falls back to -1, which StandardItemFragment treats as no
                // cart item.
                __cartItemId = -1L
            }
            return StandardItemFragmentArgs(__itemId, __cartItemId)
        }
    }
}
