/*
 * Entry screen of an item detail: it asks its view model for the item's type, shows a spinner or
 * an error meanwhile, then opens the standard or composition detail screen. The view model's
 * BehaviorSubject replays its last state on each resume, so coming back after the detail was
 * opened finds Type again and, with detailOpened set, leaves this screen instead of opening the
 * detail twice.
 */
package com.torvifen.mc.ui.itemDetail.main

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.torvifen.mc.common.android.view.LoadingSpinner
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.item.ItemType
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.base.BaseFragment

/**
 * The item detail entry: loads the item's type and opens the detail screen for it; coming back
 * to it leaves it.
 */
class MainFragment : BaseFragment(R.layout.fragment_item_detail_main) {

    val itemId: String get() = requireArguments().getString("itemId")!!
    /**
     * -1 stands for a missing cart item id and becomes null.
     */
    val cartItemId: Long? get() = requireArguments().getLong("cartItemId", -1L).takeIf { it != -1L }

    /**
     * Set when the detail is first opened; a later Type state then means the user came back.
     */
    private var detailOpened = false

    fun getMainViewModel(): MainViewModel = getViewModel()

    fun showLoading() {
        requireView().findViewById<View>(R.id.errorConstraintLayout).visibility = View.GONE
        requireView().findViewById<LoadingSpinner>(R.id.loadingSpinner).setLoading(true)
    }

    override fun onResume() {
        super.onResume()
        // Loads the type only from Initial, so a resume while loading or after loading starts no
        // other request.
        if (getMainViewModel().viewStateSubject.value == MainViewState.Initial) getMainViewModel().getItemType(itemId)
        getMainViewModel().viewStateSubject.observeOn(AppScheduler.main).subscribe({ state ->
            when (state) {
                MainViewState.Initial, MainViewState.Loading -> showLoading()
                MainViewState.Error -> {
                    requireView().findViewById<ConstraintLayout>(R.id.errorConstraintLayout).visibility = View.VISIBLE
                    requireView().findViewById<LoadingSpinner>(R.id.loadingSpinner).setLoading(false)
                }
                is MainViewState.Type -> if (detailOpened) goBack() else {
                    detailOpened = true
                    // Menus and compositions share one detail screen; other types open nothing.
                    when (state.type) {
                        ItemType.STANDARD -> navigator.goTo(Screen.McScreen.ProductDetailsScreen.ProductDetailStandard(itemId, cartItemId, cartItemId == null))
                        ItemType.MENU, ItemType.COMPOSITION ->
                            navigator.goTo(Screen.McScreen.ProductDetailsScreen.ProductDetailComposition(itemId, cartItemId, cartItemId == null))
                        else -> Unit
                    }
                }
            }
        }, ::onError).thenDispose()
    }
}
