/*
 * Shows a product's features and SKUs in a bottom sheet, using the view model shared across the
 * product detail navigation graph. onViewCreated gets that view model, hides both lists and sets
 * up their adapters. Each onResume subscribes to the view state, which shows the lists and fills
 * them. It also sends every adapter event to the view model, together with the addingToCart
 * argument.
 */
package com.torvifen.mc.ui.productDetail.feature

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvifen.mc.common.android.ListItemDecoration
import com.torvifen.mc.common.android.ListItemDecorationHorizontal
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseBottomSheetDialogFragment
import com.torvifen.mc.ui.productDetail.ProductDetailViewModel
import io.reactivex.Observable
import kotlinx.android.synthetic.main.dialog_features.*

class FeaturesDialog : BaseBottomSheetDialogFragment(R.layout.dialog_features) {

    // This is assigned in onViewCreated, which the fragment lifecycle runs before onResume, so the
    // reads in onResume find it set.
    private lateinit var viewModel: ProductDetailViewModel
    private val featuresAdapter = FeaturesAdapter()
    private val skusAdapter = SkusAdapter()
    private val args: FeaturesDialogArgs by navArgs()

    override fun onResume() {
        super.onResume()
        viewModel.getViewState().observeOn(AppScheduler.main).subscribeViewStateThenDispose { viewState ->

            featuresRecyclerView.visibility = View.VISIBLE
            skuTextView.visibility = View.VISIBLE
            skusRecyclerView.visibility = View.VISIBLE

            // Sorting a Boolean in descending order puts available SKUs first, because false sorts
            // before true, and the stable sort keeps order within each group. For example, [A
            // unavailable, B available, C unavailable] becomes [B, A, C].
            skusAdapter.updateItems(viewState.skus.sortedByDescending { it.available })
            featuresAdapter.updateItems(viewState.features)

            // Scroll the SKU list back to its first item
            (skusRecyclerView.layoutManager as? LinearLayoutManager)?.scrollToPosition(0)
        }
        // When handleEvent returns null, the event maps to an empty Observable, so an event with
        // no action emits nothing instead of passing a null into flatMap.
        featuresAdapter.getAdapterEvents()
            .flatMap { event ->
                viewModel.handleEvent(event, args.addingToCart) ?: Observable.empty()
            }
            .subscribeResultThenDispose()
        skusAdapter.getAdapterEvents()
            .flatMap { event ->
                viewModel.handleEvent(event, args.addingToCart) ?: Observable.empty()
            }
            .subscribeResultThenDispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getNavigationHostViewModel(R.id.productDetailNavigation, ProductDetailViewModel::class)

        // The lists and their label stay hidden until the first view state reaches the subscriber
        // in onResume, which makes them visible.
        featuresRecyclerView.visibility = View.GONE
        skuTextView.visibility = View.GONE
        skusRecyclerView.visibility = View.GONE

        featuresRecyclerView.run {
            adapter = featuresAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(ListItemDecoration(10))
        }

        skusRecyclerView.run {
            adapter = skusAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(ListItemDecorationHorizontal(10))
        }
    }
}
