/*
 * Shows the saved search history under a toolbar search field and sends the user on to the
 * products screen. Views and the view model are set up in onViewCreated, which has to run before
 * onResume because onResume reads viewModel and searchView. Each onResume subscribes three
 * streams: the history list, the query text events and the adapter's row events. Typed text goes
 * into the view model's filterSubject, a submitted query is saved and then opened, and row taps
 * either open or delete that entry.
 */
package com.torvifen.mc.ui.products.search

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.android.getInputMethodManager
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.core.R
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.ui.base.BaseFragment
import io.reactivex.Observable

class SearchProductsFragment : BaseFragment(R.layout.fragment_search_products) {
    companion object {
        const val DEFAULT_ITEM_TYPE = 0
    }

    private val adapter = SearchProductsAdapter()
    /**
     * Turns itself off before calling activity?.onBackPressed(), so the dispatcher passes that
     * call on instead of landing here again; onResume turns it back on.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isEnabled = false
            this@SearchProductsFragment.hideKeyboard()
            activity?.onBackPressed()
        }
    }

    private lateinit var viewModel: SearchProductsViewModel
    private var searchView: SearchView? = null

    /**
     * Wraps hiding the keyboard and navigating as an Observable on the main scheduler, so it can
     * follow saveSearch inside a flatMap; the category argument is always null here.
     */
    private fun navigateToProductsFragment(query: String): Observable<McResult<Unit>> =
        fromCallableResult(AppScheduler.main) {
            hideKeyboard()
            findNavController().navigate(SearchProductsFragmentDirections.actionSearchToProducts(null, query))
        }

    override fun onPause() {
        super.onPause()
        onBackPressedCallback.remove()
    }

    override fun onResume() {
        super.onResume()
        // Added again on every resume because onPause removes it.
        this.activity?.onBackPressedDispatcher?.addCallback(onBackPressedCallback)
        onBackPressedCallback.isEnabled = true

        viewModel.getSearchHistory()
            .observeOn(AppScheduler.main)
            .subscribeResultThenDispose {
                adapter.updateItems(it)
            }

        this.searchView?.let {
            RxSearchView.queryTextChangeEvents(it)
                .flatMap { state ->
                    val query = state.queryText().toString()
                    // On submit the query is saved first, and navigation runs only once saveSearch
                    // emits; typing m, mi, mil and then submitting mil sends three filter values
                    // and one save.
                    if (state.isSubmitted) {
                        viewModel.saveSearch(query)
                            .flatMap { navigateToProductsFragment(query) }
                    } else {
                        // Typing only narrows the history list
                        viewModel.filterSubject.onNext(Nullable(query))
                        Observable.empty<McResult<Unit>>()
                    }
                }
                .subscribeResultThenDispose()
        }

        adapter.getAdapterEvents()
            .flatMap { result ->
                when (result) {
                    is SearchProductsAdapter.Event.ItemClicked -> navigateToProductsFragment(result.item)
                    is SearchProductsAdapter.Event.DeleteClicked -> viewModel.delete(result.item)
                    else -> Observable.empty<McResult<Unit>>()
                }
            }
            .subscribeResultThenDispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findNavController()
        viewModel = getViewModel(SearchProductsViewModel::class)

        // The as? cast leaves searchView null when the toolbar has no search item or its action
        // view is not a SearchView; the setup below and the query stream in onResume are then
        // skipped.
        this.searchView = this.requireView()
            .findViewById<Toolbar>(R.id.toolbar)
            .menu
            ?.findItem(R.id.search)
            ?.actionView as? SearchView

        this.searchView?.let { searchView ->
            searchView.maxWidth = Int.MAX_VALUE
            searchView.setIconifiedByDefault(false)
            searchView.isFocusableInTouchMode = true
            searchView.requestFocus()
            // Focuses the field and forces the soft keyboard open so the user can type on arrival.
            searchView.context.getInputMethodManager()?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        }

        this.requireView()
            .findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                hideKeyboard()
                findNavController().popBackStack()
            }

        this.requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
            .also { recyclerView ->
                recyclerView.adapter = adapter
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            }
    }
}
