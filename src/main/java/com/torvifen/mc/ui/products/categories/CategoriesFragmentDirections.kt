/*
 * Navigation directions out of the categories screen. The products action puts its nullable
 * categoryId and query into a Bundle under the keys "categoryId" and "query". The search action
 * carries no arguments. Equality and hashing compare both fields, so two actions with the same id
 * and query are equal.
 */
package com.torvifen.mc.ui.products.categories

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.torvifen.mc.core.R

class CategoriesFragmentDirections {

  class CategoriesToProductsAction(
    public val categoryId: String?,
    public val query: String?
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.actionCategoriesToProducts

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // A null categoryId or query is still written under its key, as a null entry.
        result.putString("categoryId", this.categoryId)
        result.putString("query", this.query)
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is CategoriesToProductsAction) return false

      if (categoryId != other.categoryId) return false
      if (query != other.query) return false

      return true
    }

    public override fun hashCode(): Int {
      // Each null field contributes 0. For example, a null id and null query give 31 * 0 + 0 = 0.
      var result = categoryId?.hashCode() ?: 0
      result = 31 * result + (query?.hashCode() ?: 0)
      return result
    }

    public override fun toString(): String =
        """ActionCategoriesToProducts(categoryId=$categoryId, query=$query)"""
  }

  public companion object {
    public fun actionCategoriesToProducts(categoryId: String?, query: String?): NavDirections = CategoriesToProductsAction(categoryId, query)

    public fun actionCategoriesToSearch(): NavDirections = ActionOnlyNavDirections(R.id.actionCategoriesToSearch)
  }
}
