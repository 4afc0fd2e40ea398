package com.torvifen.mc.ui.itemDetail.main

import com.torvifen.mc.model.mc.item.ItemType

/** The item detail entry: the item's type decides which detail screen opens. */
sealed class MainViewState {
    /**
     * Initial means nothing has been requested yet, and only this state makes the fragment load.
     */
    object Initial : MainViewState()
    object Loading : MainViewState()
    object Error : MainViewState()
    data class Type(val type: ItemType) : MainViewState()
}
