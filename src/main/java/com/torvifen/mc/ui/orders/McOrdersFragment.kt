/*
 * Shows the customer's orders: onViewCreated wires the list and shows the spinner, and each
 * onResume subscribes to the view model's state, the pull-to-refresh listener and the adapter's
 * events. States fill the list and stop the spinner; errors stop it and are reported. Opening an
 * order navigates to its details, and retrying a payment runs RetryOrderPayedAction.
 */
package com.torvifen.mc.ui.orders

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvifen.mc.common.android.view.RefreshSpinner
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragmentArgs
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import unnamed.RetryOrderPayedAction

/** The customer's orders; pull to reload, tap one for its details. */
class McOrdersFragment : BaseFragment(R.layout.fragment_orders) {
    /**
     * Created with the fragment, so the same adapter is set on each new view.
     */
    private val adapter = McOrdersAdapter()
    lateinit var viewModel: McOrdersViewModel
    private var resumedBefore = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set here, before onResume, which uses it.
        viewModel = getViewModel<McOrdersViewModel>()
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@McOrdersFragment.adapter
            layoutManager = LinearLayoutManager(context)
        }
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { goBack() }
        showLoading()
    }

    override fun onResume() {
        super.onResume()
        // Coming back, from an order cancelled for instance, reloads the orders.
        if (resumedBefore) viewModel.refresh().subscribe().thenDispose()
        // Set after the check, so only resumes after the first one refresh.
        resumedBefore = true
        viewModel.viewState.observeOn(AppScheduler.main).subscribeViewStateThenDispose(onError = { stopLoading(); onError(it) }) { state ->
            adapter.updateItems(state.records)
            stopLoading()
        }
        // A pull only starts a refresh; the viewState subscription above stops the spinner when a
        // state or error arrives.
        requireView().findViewById<RefreshSpinner>(R.id.loadingSpinner).setOnRefreshListener {
            viewModel.refresh().subscribe().thenDispose()
        }
        adapter.getAdapterEvents().subscribe { event ->
            when (event) {
                is McOrdersAdapter.Event.OpenOrder ->
                    findNavController().navigate(R.id.actionOrdersToOrderDetails, McOrderDetailsFragmentArgs(event.orderId).toBundle())
                is McOrdersAdapter.Event.RetryOrderPayed -> {
                    // The spinner shows while retrying; this subscription stops it only on error.
                    showLoading()
                    @Suppress("UNCHECKED_CAST")
                    (RetryOrderPayedAction(this, event)(Unit) as Observable<McResult<Unit>>).observeOn(AppScheduler.main)
                        .subscribeResultThenDispose(onError = { stopLoading(); onError(it) })
                }
            }
        }.thenDispose()
    }

    fun showLoading() {
        requireView().findViewById<RefreshSpinner>(R.id.loadingSpinner).isRefreshing = true
    }

    private fun stopLoading() {
        requireView().findViewById<RefreshSpinner>(R.id.loadingSpinner).isRefreshing = false
    }
}
