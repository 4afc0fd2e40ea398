/*
 * Toolbar menu listener for the products fragment. The search item opens the product search
 * screen.
 */
package unnamed

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.torvifen.mc.core.R
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.products.products.ProductsFragment

class ProductsMenuItemListener(
        private val fragment: ProductsFragment
):Toolbar.OnMenuItemClickListener
{
    override fun onMenuItemClick(item: MenuItem): Boolean
            = when (item.itemId) {
        R.id.search -> {
            fragment.navigator.goTo(Screen.McScreen.ProductsScreen.Search)
            true
        }
        else -> false
    }
}
