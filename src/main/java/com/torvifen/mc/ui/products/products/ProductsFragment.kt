/*
 * Shows a paged two-column grid of products, which can be narrowed by a category id or a search
 * query from the navigation arguments. The view model is set up in onViewCreated. onResume then
 * subscribes to the item stream, pull-to-refresh, adapter clicks and paging, and these fill,
 * reload and extend the grid. A product tap opens one of two detail screens depending on the item
 * type, and the toolbar menu opens search.
 */
package com.torvifen.mc.ui.products.products

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.torvifen.mc.common.android.PagingScrollListener
import com.torvifen.mc.common.android.init
import com.torvifen.mc.common.android.updateItems
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.ProductsFilter
import com.torvifen.mc.model.mc.item.ItemType
import com.torvifen.mc.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_products.*

class ProductsFragment : BaseFragment(R.layout.fragment_products) {

    internal lateinit var viewModel: ProductsViewModel

    private val adapter = ProductsAdapter()
    private val scrollListener = PagingScrollListener()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = getViewModel(ProductsViewModel::class)

        // A filter is built only when at least one argument is non-null. For example, categoryId
        // "shoes" with no query gives ProductsFilter("shoes", null), and two nulls pass null.
        viewModel.init(if (args.categoryId != null || args.query != null) ProductsFilter(args.categoryId, args.query) else null)

        recyclerView.init {
            setAdapter(this@ProductsFragment.adapter)
            // Two columns, ProductsSpanSizeLookup giving each product one of them.
            layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false).apply { spanSizeLookup = ProductsSpanSizeLookup(this@ProductsFragment) }
            setScrollListener(this@ProductsFragment.scrollListener)
        }

        toolbar.setOnMenuItemClickListener {
            findNavController().navigate(ProductsFragmentDirections.toSearchProductsFragment())
            true
        }

        // The spinner stays on until the first item list arrives in onResume.
        loadingSpinner.isRefreshing = true
    }

    override fun onResume() {
        super.onResume()

        thenDispose(toolbar.navigationClicks().subscribe {
            requireActivity().onBackPressed()
        })

        viewModel.getItems().observeOn(AppScheduler.main).subscribeQueryThenDispose { records ->
            recyclerView.updateItems(records)
            stopLoading()
        }

        loadingSpinner.setOnRefreshListener { viewModel.reload() }

        thenDispose(adapter.getAdapterEvents().observeOn(AppScheduler.main).subscribe { event -> when (event) {
            is ProductsAdapter.Event.Product -> findNavController().navigate(
                if (event.product.itemType == ItemType.STANDARD) ProductsFragmentDirections.actionProductsToProduct(event.product.id)
                else ProductsFragmentDirections.actionProductsToItemDetail(event.product.id))
        } })

        // concatMap starts each load-more request only after the previous one finishes, so fast
        // scrolling queues pages instead of loading them in parallel.
        thenDispose(scrollListener.loadMore
            .concatMap { viewModel.loadMore() }
            .subscribeOn(AppScheduler.single)
            .subscribe())
    }

    private fun stopLoading() {
        loadingSpinner.isRefreshing = false
    }

    private val args by navArgs<ProductsFragmentArgs>()
}
