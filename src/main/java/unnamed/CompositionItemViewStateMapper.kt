/*
 * Singleton function that turns a ProductDetailExtended into its composition item view state
 * through compositionItemViewStateFrom, returned as Any.
 */
package unnamed

import com.torvifen.mc.model.mc.ProductDetailExtended
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.state.compositionItemViewStateFrom

object CompositionItemViewStateMapper : Function1<ProductDetailExtended, Any> {

    override fun invoke(productDetailExtended: ProductDetailExtended): Any {
        return productDetailExtended.compositionItemViewStateFrom()
    }

}
