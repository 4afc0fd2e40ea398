package unnamed

import com.torvifen.mc.ui.productDetail.ProductDetailViewState
import com.torvifen.mc.ui.productDetail.feature.FeatureValueViewHolder
import com.torvifen.mc.ui.productDetail.feature.FeatureValuesAdapter
import io.reactivex.functions.Consumer

/**
 * Each click forwards an event carrying this item and its position to the holder's callback.
 */
class FeatureValueClickConsumer(private val holder: FeatureValueViewHolder, private val item: ProductDetailViewState.FeatureValue) : Consumer<Any> {

    override fun accept(v: Any) {
        (holder.onNext as (Any?) -> Any?).invoke(FeatureValuesAdapter.Event.Clicked(item, holder.adapterPosition))
    }

}
