/*
 * Deferred call that, on invoke, fetches the view model's observable view state for key and
 * itemId.
 */
package unnamed

import com.torvifen.mc.ui.itemDetail.compositionItem.composition.CompositionViewModel

class CompositionObservableState(val viewModel: CompositionViewModel, val key: String, val itemId: Long?) : Function0<Any?> {
    override fun invoke(): Any? {
        return viewModel.getObservableViewState(key, itemId)
    }

}
