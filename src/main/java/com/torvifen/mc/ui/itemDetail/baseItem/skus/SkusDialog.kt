/*
 * Bottom sheet listing the SKU options and the SKUs of an item detail screen. onViewCreated picks
 * the view model and sets up both lists while hiding them. onResume fills the lists from the view
 * model's view state and routes option-value and SKU clicks back into the view model, whose
 * returned streams are then subscribed.
 */
package com.torvifen.mc.ui.itemDetail.baseItem.skus

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvifen.mc.common.android.ListItemDecoration
import com.torvifen.mc.common.android.ListItemDecorationHorizontal
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseBottomSheetDialogFragment
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemViewModel
import com.torvifen.mc.ui.itemDetail.compositionItem.CompositionItemViewModel
import com.torvifen.mc.ui.itemDetail.standardItem.StandardItemViewModel
import io.reactivex.Observable
import kotlinx.android.synthetic.main.dialog_features.*

class SkusDialog : BaseBottomSheetDialogFragment(R.layout.dialog_features) {

    private val skuOptionsAdapter = SkuOptionsAdapter()

    private val skusAdapter = SkusAdapter()

    internal lateinit var viewModel: BaseItemViewModel

    override fun onResume() {
        super.onResume()
        // viewModel is set in onViewCreated, which runs before onResume, so the lateinit is
        // already initialized here.
        viewModel.getViewStateResults().observeOn(AppScheduler.main).subscribeViewStateThenDispose {
            featuresRecyclerView.visibility = View.VISIBLE
            skuTextView.visibility = View.VISIBLE
            skusRecyclerView.visibility = View.VISIBLE
            // sortedByDescending on a Boolean puts available SKUs first and is stable, so [A
            // unavailable, B available, C unavailable] becomes [B, A, C].
            val skus = it.skus.sortedByDescending { it.available }

            skusAdapter.updateItems(skus)
            skuOptionsAdapter.updateItems(it.skuOptions)

            (skusRecyclerView.layoutManager as? LinearLayoutManager)?.scrollToPosition(0)
        }

        // Only value-click events reach the view model, because any other event maps to an empty
        // stream and produces nothing.
        skuOptionsAdapter.getAdapterEvents().flatMap { event ->
            if (event is SkuOptionsAdapter.Event.SkuOptionValueItemClicked) viewModel.onSkuOptionValueClicked(event.skuOptionValue)
            else Observable.empty()
        }.subscribeResultThenDispose()

        skusAdapter.getAdapterEvents().flatMap { event ->
            if (event is SkusAdapter.Event.SkuItemSelected) viewModel.onSkuClicked(event.sku)
            else Observable.empty()
        }.subscribeResultThenDispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The standard item graph is tried first; if getting its view model throws, the
        // composition graph's view model is used through its courseChoice.
        viewModel = try {
            getNavigationHostViewModel(R.id.itemDetailStandardNavigation, StandardItemViewModel::class)
        } catch (ex: Throwable) {
            getNavigationHostViewModel(R.id.itemDetailCompositionNavigation, CompositionItemViewModel::class).courseChoice
        }
        // The lists stay hidden until onResume receives a view state.
        featuresRecyclerView.visibility = View.GONE
        skuTextView.visibility = View.GONE
        skusRecyclerView.visibility = View.GONE
        with(featuresRecyclerView) {
            adapter = skuOptionsAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(ListItemDecoration(10))
        }
        with(skusRecyclerView) {
            adapter = skusAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(ListItemDecorationHorizontal(10))
        }
    }

    companion object {
        fun show(fragmentManager: FragmentManager) {
            SkusDialog().show(fragmentManager, "SkusDialog")
        }
    }
}
