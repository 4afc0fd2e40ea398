package com.torvifen.mc.ui.itemDetail.standardItem

import androidx.navigation.fragment.navArgs

import com.torvifen.mc.core.R
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemFragment
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemParams
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemViewModel

class StandardItemFragment : BaseItemFragment() {

    override val viewModel: BaseItemViewModel by lazy {
        getNavigationHostViewModel(R.id.itemDetailStandardNavigation, StandardItemViewModel::class)
    }
    val args: StandardItemFragmentArgs by navArgs()

    // A cart item id of -1 means the item is not in the cart yet
    override val params: BaseItemParams get() = BaseItemParams.Standard(args.itemId, args.cartItemId.takeIf { it != -1L })
}
