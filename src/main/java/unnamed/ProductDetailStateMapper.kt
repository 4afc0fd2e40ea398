/*
 * Stateless function object, usable as a mapping step, that converts a ProductDetailExtended via
 * ProductDetailViewState.fromProductDetail.
 */
package unnamed

import com.torvifen.mc.model.mc.ProductDetailExtended
import com.torvifen.mc.ui.productDetail.ProductDetailViewState

object ProductDetailStateMapper : (ProductDetailExtended) -> ProductDetailViewState {
    override fun invoke(productDetail: ProductDetailExtended) =
            ProductDetailViewState.fromProductDetail(productDetail)
}
