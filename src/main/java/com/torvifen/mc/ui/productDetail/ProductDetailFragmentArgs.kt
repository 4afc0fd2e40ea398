package com.torvifen.mc.ui.productDetail

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Navigation arguments for ProductDetailFragment: the item, the cart line edited (-1 when adding)
 * and whether the screen saves a cart line instead of adding one.
 */
data class ProductDetailFragmentArgs(
    val itemId: String,
    val cartItemId: Long = -1L,
    val editMode: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The keys must match those read in fromBundle.
        result.putString("itemId", this.itemId)
        result.putLong("cartItemId", this.cartItemId)
        result.putBoolean("editMode", this.editMode)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProductDetailFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = ProductDetailFragmentArgs::class.java.classLoader
            // itemId is required and a missing one throws. Missing cartItemId and editMode fall
            // back to -1 and false.
            val itemId = bundle.getString("itemId")
                ?: throw IllegalArgumentException("Required argument \"itemId\" is missing and does not have an android:defaultValue")
            return ProductDetailFragmentArgs(itemId, bundle.getLong("cartItemId", -1L), bundle.getBoolean("editMode", false))
        }
    }
}
