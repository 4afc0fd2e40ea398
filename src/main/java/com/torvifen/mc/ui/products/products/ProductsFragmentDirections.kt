/*
 * Builds the three navigation actions that leave the products screen. The constructor is private,
 * so callers use the companion factories. Bundle keys are literal strings, so renaming a property
 * does not rename its key.
 */
package com.torvifen.mc.ui.products.products

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.torvifen.mc.core.R

class ProductsFragmentDirections private constructor() {
    /**
     * cartItemId defaults to -1 and editMode to false. Both are always written to the bundle, so
     * the destination receives them even when the caller leaves them out.
     */
    private data class ActionProductsToProduct(val itemId: String, val cartItemId: Long = -1, val editMode: Boolean = false ) : NavDirections {
        override fun getActionId(): Int = R.id.actionProductsToProduct
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("itemId", this.itemId)
            result.putLong("cartItemId", this.cartItemId)
            result.putBoolean("editMode", this.editMode)
            return result
        }
    }

    /**
     * Unlike the product action, this one carries no editMode.
     */
    private data class ActionProductsToItemDetail(val itemId: String, val cartItemId: Long = -1) : NavDirections {
        override fun getActionId(): Int = R.id.actionProductsToItemDetail
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("itemId", this.itemId)
            result.putLong("cartItemId", this.cartItemId)
            return result
        }
    }

    companion object {
        fun actionProductsToProduct(
            itemId: String,
            cartItemId: Long = -1,
            editMode: Boolean = false
        ): NavDirections = ActionProductsToProduct(itemId, cartItemId, editMode)

        fun actionProductsToItemDetail(itemId: String, cartItemId: Long = -1): NavDirections =
                ActionProductsToItemDetail(itemId, cartItemId)

        fun toSearchProductsFragment(): NavDirections = ActionOnlyNavDirections(R.id.toSearchProductsFragment)
    }
}
