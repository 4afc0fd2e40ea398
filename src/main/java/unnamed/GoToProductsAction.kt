/*
 * Opens the Products screen with null as its first argument and query as its second, then hides
 * the fragment's keyboard.
 */
package unnamed

import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.products.search.SearchProductsFragment

class GoToProductsAction(
    val fragment: SearchProductsFragment,
    val query: String
) : () -> Unit {
    override fun invoke() {
        fragment.navigator.goTo(
            Screen.McScreen.ProductsScreen.Products(
                null, this.query
            )
        )
        fragment.hideKeyboard()
    }
}
