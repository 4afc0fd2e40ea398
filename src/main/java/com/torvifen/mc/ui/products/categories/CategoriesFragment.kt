/*
 * Shows a paged list of product categories under a toolbar that displays the current sales point
 * name and, when present, its city. onViewCreated must run first: it sets the lateinit viewModel
 * and wires the list, the search menu item and the initial spinner. Each onResume then subscribes
 * again. The sales point name fills the toolbar and triggers a refresh. The categories stream
 * fills the list and hides the spinner. Adapter click events open the products screen for one
 * category. Scroll-driven page loads go to the view model one at a time. Pull-to-refresh and the
 * sales point dialog callback both reuse loadCategories.
 */
package com.torvifen.mc.ui.products.categories

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvifen.mc.common.android.PagingScrollListener
import com.torvifen.mc.common.android.init
import com.torvifen.mc.common.android.updateItems
import com.torvifen.mc.common.android.view.RefreshSpinner
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseFragment

class CategoriesFragment : BaseFragment(R.layout.fragment_categories), ChangeSalesPointDialog.SalesPointChangedListener {

    private lateinit var viewModel: CategoriesViewModel
    /**
     * Held by the fragment instance rather than the view, so items can outlive a recreated view.
     */
    private val adapter = CategoriesAdapter()
    private val scrollListener = PagingScrollListener()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getViewModel(CategoriesViewModel::class)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).init {
            adapter = this@CategoriesFragment.adapter
            layoutManager = LinearLayoutManager(context)
            scrollListener = this@CategoriesFragment.scrollListener
        }
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setOnMenuItemClickListener { item ->
                when (item?.itemId) {
                    R.id.action_search -> {
                        findNavController().navigate(
                            CategoriesFragmentDirections.actionCategoriesToSearch()
                        )
                        true
                    }
                    else -> false
                }
            }
        if (viewModel.isMpApp()) requireView().findViewById<ImageButton>(R.id.iconSalesPoint).visibility = View.GONE else requireView().findViewById<ImageButton>(R.id.iconSalesPoint).visibility = View.VISIBLE
        // Only an empty adapter shows the spinner. When a kept adapter still holds rows after the
        // view is recreated, the old list stays visible with no spinner until new data arrives.
        if (adapter.itemCount == 0) requireView().findViewById<RefreshSpinner>(R.id.loadingSpinner).isRefreshing = true
    }

    override fun onResume() {
        super.onResume()
        viewModel.getSalesPointName()
            .observeOn(AppScheduler.main)
            .subscribeResultThenDispose { salesPointName ->
                val fullSalesPointName = salesPointName.value ?: getString(R.string.products_fragment_title)
                // Runs on every emission of the name, so every resume also refreshes the
                // categories.
                loadCategories()
                requireView().findViewById<Toolbar>(R.id.toolbar).title = fullSalesPointName
                // The name may carry the city after a ';'
                val parts = fullSalesPointName.split(";")
                requireView().findViewById<TextView>(R.id.textViewOnToolbarName).text = parts[0]
                // Only the second segment is used as the city; any further segments are ignored.
                if (parts.size > 1) {
                    requireView().findViewById<TextView>(R.id.textViewOnToolbarCity).text = parts[1]
                    requireView().findViewById<TextView>(R.id.textViewOnToolbarCity).visibility = View.VISIBLE
                    // The icon is only visible when a city is present (and never in MP builds);
                    // otherwise it stays INVISIBLE so the toolbar layout keeps its space.
                    requireView().findViewById<ImageButton>(R.id.iconSalesPoint).visibility = if (viewModel.isMpApp()) View.GONE else View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.textViewOnToolbarCity).visibility = View.GONE
                    requireView().findViewById<ImageButton>(R.id.iconSalesPoint).visibility = View.INVISIBLE
                }
                requireView().findViewById<ImageButton>(R.id.iconSalesPoint).setOnClickListener {
                    // The check is repeated here because the click listener is attached whether or
                    // not the icon is visible.
                    if (!viewModel.isMpApp())
                        ChangeSalesPointDialog.newInstance().show(childFragmentManager, DIALOG_CHANGE_SALES_POINT)
                }
            }
        viewModel.getCategories()
            .observeOn(AppScheduler.main)
            .subscribeQueryThenDispose { records ->
                requireView().findViewById<RecyclerView>(R.id.recyclerView).updateItems(records)
                // This is the only place the spinner is cleared, so a refresh keeps it spinning
                // until the categories query emits.
                stopLoading()
            }
        requireView().findViewById<RefreshSpinner>(R.id.loadingSpinner).setOnRefreshListener {
            loadCategories()
        }
        adapter.getAdapterEvents()
            .observeOn(AppScheduler.main)
            .subscribe { event ->
                when (event) {
                    is CategoriesAdapter.Event.NavigateToProduct ->
                        findNavController().navigate(
                            CategoriesFragmentDirections.actionCategoriesToProducts(
                                query = null,
                                categoryId = event.category.id
                            )
                        )
                }
            }
            .thenDispose()
        // concatMap waits for each loadMore to finish before starting the next one, so quick
        // repeated scroll triggers cannot fetch pages in parallel.
        scrollListener.loadMore
            .concatMap {
                viewModel.loadMore()
            }
            .subscribeOn(AppScheduler.single)
            .subscribe()
            .thenDispose()
    }

    override fun onSalesPointChanged() {
        // Reloads the list after the sales point changes, because categories are requested again
        // for the new sales point.
        loadCategories()
    }

    private fun loadCategories(){
        // The spinner turns on when the refresh is subscribed, not when it completes. It turns off
        // again only when the categories stream emits in onResume.
        viewModel.refresh().doOnSubscribe {
            requireView().findViewById<RefreshSpinner>(R.id.loadingSpinner).isRefreshing = true
        }.subscribe().thenDispose()
    }

    private fun stopLoading() {
        requireView().findViewById<RefreshSpinner>(R.id.loadingSpinner).isRefreshing = false
    }

    companion object {

        /**
         * Fragment tag used when the sales point dialog is added to childFragmentManager.
         */
        const val DIALOG_CHANGE_SALES_POINT = "change_sales_point"
        const val DIALOG_REASON_CITY = "city"
        const val DIALOG_REASON_EMAIL = "email"
        const val DIALOG_REASON_PHONE = "phone"

    }

}
