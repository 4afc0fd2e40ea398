/*
 * Lists prepaid accounts with pull-to-refresh and opens the transactions of a tapped account. The
 * view model is obtained for the creditNavigation graph rather than created for this fragment
 * alone. The spinner starts spinning in onViewCreated and stops when a view state arrives in
 * onResume. A refresh gesture asks the view model to reload, and the result returns through that
 * same subscription.
 */
package com.torvifen.fidelity.ui.credit.prepaidAccounts

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvifen.fidelity.R
import com.torvifen.mc.common.android.view.RefreshSpinner
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.ui.base.BaseFragment

// ---------------------------------------------------- PrepaidAccountsFragment

class PrepaidAccountsFragment : BaseFragment(R.layout.fragment_prepaid_accounts) {

    private lateinit var viewModel: PrepaidAccountsViewModel
    /**
     * Created with the fragment, so the same adapter instance is attached again if the view is
     * recreated.
     */
    private val adapter = PrepaidAccountsAdapter()

    // ---------------------------------------------------- override

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = getNavigationHostViewModel(R.id.creditNavigation, PrepaidAccountsViewModel::class)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).let { recyclerView ->
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
        requireView().findViewById<RefreshSpinner>(R.id.refreshSpinner).let { refreshSpinner ->
            refreshSpinner.setRefreshing(true)
            refreshSpinner.setOnRefreshListener {
                viewModel.refreshPrepaidAccounts()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Each emission, whether the first load or a refresh, replaces the list and stops the
        // spinner.
        viewModel.getViewState().observeOn(AppScheduler.main).subscribeViewStateThenDispose { viewState ->
            adapter.updateItems(viewState)
            requireView().findViewById<RefreshSpinner>(R.id.refreshSpinner).setRefreshing(false)
        }

        // Row clicks arrive here as Action values, and only Detail leads anywhere.
        adapter.getAdapterEvents().observeOn(AppScheduler.main).subscribe {
            when(it) {
                is Action.Detail -> findNavController().navigate(
                    PrepaidAccountsFragmentDirections.actionPrepaidAccountsToTransactions(it.item.id)
                )
                else -> return@subscribe
            }
        }.thenDispose()
    }
}
