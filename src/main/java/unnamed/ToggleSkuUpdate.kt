/*
 * View state reducer that returns the state with the selected event's SKU toggled by its skuId.
 */
package unnamed

import com.torvifen.mc.ui.itemDetail.baseItem.skus.SkusAdapter
import com.torvifen.mc.ui.itemDetail.baseItem.state.BaseItemViewState

class ToggleSkuUpdate(
        private val sku: SkusAdapter.Event.SkuItemSelected
) : (BaseItemViewState) -> BaseItemViewState {

    override fun invoke(state: BaseItemViewState): BaseItemViewState = state.toggleSku(sku.sku.skuId)
}
