package unnamed

import com.torvifen.mc.ui.itemDetail.baseItem.state.BaseItemViewState

class SetStringStateUpdater(val value: String?) : (BaseItemViewState) -> BaseItemViewState {
    /**
     * Only optionValuesFilter changes; every other state field is copied over.
     */
    override fun invoke(state: BaseItemViewState) = state.copy(optionValuesFilter = value)
}
