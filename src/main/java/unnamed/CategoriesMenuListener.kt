/*
 * Handles toolbar menu clicks on the categories screen, sending the search item to the product
 * search screen.
 */
package unnamed

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.torvifen.mc.core.R
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.products.categories.CategoriesFragment

class CategoriesMenuListener(private val fragment: CategoriesFragment) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean = when (item.itemId) {
        // Returning true marks the click as consumed; every other item returns false.
        R.id.search -> fragment.navigator.goTo(Screen.McScreen.ProductsScreen.Search).let { true }
        else -> false
    }
}
