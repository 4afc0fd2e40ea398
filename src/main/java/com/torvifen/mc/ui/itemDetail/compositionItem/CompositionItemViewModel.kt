package com.torvifen.mc.ui.itemDetail.compositionItem

import com.torvifen.mc.ui.base.BaseViewModel
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemViewModel

/** The view model of the composition graph (menus and compositions). */
abstract class CompositionItemViewModel : BaseViewModel() {
    abstract val courseChoice: BaseItemViewModel
}
