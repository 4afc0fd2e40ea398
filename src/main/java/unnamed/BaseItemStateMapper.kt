/*
 * Function object that adapts baseItemViewStateFromProductDetail to the (ProductDetailExtended) ->
 * BaseItemViewState type, so it can be passed wherever a mapping lambda is expected.
 */
package unnamed

import com.torvifen.mc.model.mc.ProductDetailExtended
import com.torvifen.mc.ui.itemDetail.baseItem.state.BaseItemViewState
import com.torvifen.mc.ui.itemDetail.baseItem.state.baseItemViewStateFromProductDetail

object BaseItemStateMapper : (ProductDetailExtended) -> BaseItemViewState {
   override fun invoke(it: ProductDetailExtended): BaseItemViewState {
      return baseItemViewStateFromProductDetail(it)
   }
}
