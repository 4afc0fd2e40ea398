/*
 * Builds the navigation directions for the cart's two outgoing actions: one to an item detail and
 * one to a product screen. Each direction holds its arguments and gives the navigation library an
 * action id plus a Bundle. Its equals and hashCode compare every argument, so two directions with
 * the same values are equal.
 */
package com.torvifen.mc.ui.cart

import android.os.Bundle
import androidx.navigation.NavDirections
import com.torvifen.mc.core.R

class CartFragmentDirections {
    companion object {
        /**
         * Passes both ids through unchanged.
         */
        fun actionCartToItemDetail(itemId: String, cartItemId: Long): NavDirections =
            ActionCartToItemDetailDirections(itemId, cartItemId)

        /**
         * editMode defaults to true, so callers that leave it out open the product for editing.
         */
        fun actionCartToProduct(itemId: String, cartItemId: Long, editMode: Boolean = true): NavDirections =
            ActionCartToProductDirections(itemId, cartItemId, editMode)
    }

    class ActionCartToItemDetailDirections(val itemId: String, val cartItemId: Long) : NavDirections {

        override fun getActionId(): Int = R.id.actionCartToItemDetail

        /**
         * The Bundle keys must match the argument names the destination reads; renaming one here
         * loses that value there.
         */
        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putString("itemId", itemId)
                result.putLong("cartItemId", cartItemId)
                return result
            }

        override fun toString(): String {
            return "ActionCartToItemDetail(itemId=$itemId, cartItemId=$cartItemId)"
        }

        /**
         * Compares the same fields that hashCode combines, which keeps the two consistent.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionCartToItemDetailDirections) return false

            if (itemId != other.itemId) return false
            if (cartItemId != other.cartItemId) return false

            return true
        }

        /**
         * Combines the fields with the factor 31. For example, with an itemId hash of h and
         * cartItemId 5 the result is 31 * h + 5, since the hash of a small non-negative Long is
         * its value.
         */
        override fun hashCode(): Int {
            var result = itemId.hashCode()
            result = 31 * result + cartItemId.hashCode()
            return result
        }

    }

    class ActionCartToProductDirections(val itemId: String, val cartItemId: Long, val editMode: Boolean) : NavDirections {

        override fun getActionId(): Int = R.id.actionCartToProduct

        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putString("itemId", itemId)
                result.putLong("cartItemId", cartItemId)
                result.putBoolean("editMode", editMode)
                return result
            }

        override fun toString(): String {
            return "ActionCartToProduct(itemId=$itemId, cartItemId=$cartItemId, editMode=$editMode)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionCartToProductDirections) return false

            if (itemId != other.itemId) return false
            if (cartItemId != other.cartItemId) return false
            if (editMode != other.editMode) return false

            return true
        }

        override fun hashCode(): Int {
            var result = itemId.hashCode()
            result = 31 * result + cartItemId.hashCode()
            // The Boolean adds 1 or 0, so two directions that differ only in editMode differ in
            // hash by exactly 1.
            result = 31 * result + if (editMode) 1 else 0
            return result
        }
    }
}
