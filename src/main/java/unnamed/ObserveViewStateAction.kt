/*
 * Defers the view model's getViewState call for a fixed key and optional product id until invoke.
 */
package unnamed

import com.torvifen.mc.ui.productDetail.ProductDetailViewModel

class ObserveViewStateAction(
    private val viewModel: ProductDetailViewModel,
    private val key: String,
    private val productId: Long?
) : Function0<Any?> {
    override fun invoke() = viewModel.getViewState(key, productId)
}
