/*
 * Runs one of two navigation actions on click, chosen by kind. Kind 0 shows the change-sales-point
 * dialog for a CategoriesFragment, and any other kind triggers back navigation on the activity of
 * a SearchProductsFragment.
 */
package unnamed

import android.view.View
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.products.categories.CategoriesFragment
import com.torvifen.mc.ui.products.categories.ChangeSalesPointDialog
import com.torvifen.mc.ui.products.search.SearchProductsFragment

class NavigationClickListener(private val fragment: BaseFragment, private val kind: Int): View.OnClickListener {
    override fun onClick(view: View) {
      when (kind) {
        0 -> {
          val f = fragment as CategoriesFragment
          // The dialog goes to the parent fragment manager under a fixed tag.
          ChangeSalesPointDialog.newInstance().show(
            f.parentFragmentManager,
            "change_sales_point"
          )
        }
        else -> (fragment as SearchProductsFragment).run { activity?.onBackPressed() }
      }
    }
  }
