/*
 * Binds an item code and label per instance so that a product detail and a composition view state
 * can be mapped by passing all four values to baseItemViewStateFromProductDetail, whose result is
 * returned unchanged.
 */
package unnamed

import com.torvifen.mc.model.mc.ProductDetailExtended
import com.torvifen.mc.ui.itemDetail.baseItem.state.baseItemViewStateFromProductDetail
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.state.CompositionViewState

import kotlin.jvm.functions.Function2

class BaseItemViewStateMapper(
    val itemCode: String,
    val itemLabel: String
) : Function2<ProductDetailExtended, CompositionViewState, Any> {
    override fun invoke(productDetailExtended: ProductDetailExtended, compositionViewState: CompositionViewState): Any {
        return baseItemViewStateFromProductDetail(
            productDetailExtended,
            compositionViewState,
            this@BaseItemViewStateMapper.itemCode,
            this@BaseItemViewStateMapper.itemLabel
        )
    }
}
