/*
 * Reducer that replaces only paymentMethodId through the data-class copy and leaves every other
 * state field unchanged.
 */
package unnamed

import com.torvifen.mc.ui.productDetail.ProductDetailViewState

class ProductDetailStateUpdater(val paymentMethodId: String) : (ProductDetailViewState) -> ProductDetailViewState {
   override fun invoke(state: ProductDetailViewState): ProductDetailViewState {
      return state.copy(paymentMethodId = paymentMethodId)
   }
}
