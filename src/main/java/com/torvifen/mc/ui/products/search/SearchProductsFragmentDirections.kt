/*
 * Builds the navigation action from search to products as NavDirections; the private constructor
 * leaves the companion factory as the only way to get one.
 */
package com.torvifen.mc.ui.products.search

import android.os.Bundle
import androidx.navigation.NavDirections
import com.torvifen.mc.core.R

class SearchProductsFragmentDirections private constructor() {
  private data class ActionSearchToProducts(
    val categoryId: String?,
    val query: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.actionSearchToProducts

    override fun getArguments(): Bundle {
      val result = Bundle()
      // Null values are stored as they are, under these same key names.
      result.putString("categoryId", this.categoryId)
      result.putString("query", this.query)
      return result
    }
  }

  companion object {
    fun actionSearchToProducts(categoryId: String?, query: String?): NavDirections =
        ActionSearchToProducts(categoryId, query)
  }
}
