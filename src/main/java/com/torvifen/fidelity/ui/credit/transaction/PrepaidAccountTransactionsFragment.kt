/*
 * Shows the transactions, sales point and balance of one prepaid account, chosen by the id passed
 * as a navigation argument, from the accounts in a view model obtained through the credit
 * navigation graph. onViewCreated sets up the list, the back arrow and pull to refresh, and starts
 * the spinner. onResume subscribes to the view model's state, finds the matching account and fills
 * the card and list with it. The spinner runs from view creation, or from a pull, until that
 * subscription delivers.
 */
package com.torvifen.fidelity.ui.credit.transaction

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.card.MaterialCardView
import com.torvifen.fidelity.R
import com.torvifen.fidelity.ui.credit.prepaidAccounts.PrepaidAccountsViewModel
import com.torvifen.mc.common.android.view.NotScrollingRecyclerView
import com.torvifen.mc.common.android.view.RefreshSpinner
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.ui.base.BaseFragment

class PrepaidAccountTransactionsFragment :
    BaseFragment(R.layout.fragment_prepaid_account_transactions) {

    /**
     * Read from the fragment's arguments; the id picks which account in the view state is shown.
     */
    private val args by navArgs<PrepaidAccountTransactionsFragmentArgs>()
    /**
     * Set in onViewCreated, which the fragment lifecycle runs before onResume reads it.
     */
    private lateinit var viewModel: PrepaidAccountsViewModel
    /**
     * Created with the fragment rather than its view, so the rows it holds persist while the
     * fragment instance lives.
     */
    private val adapter = PrepaidAccountTransactionsAdapter()

    override fun onResume() {
        super.onResume()
        viewModel.viewState.observeOn(AppScheduler.main).subscribeViewStateThenDispose { viewState ->
            val prepaidAccount =
                    viewState.first { it.id == args.prepaidAccountId }
            // Makes the card visible again after a pull to refresh hid it.
            requireView().findViewById<MaterialCardView>(R.id.materialCardView).visibility =
                View.VISIBLE
            adapter.updateItems(prepaidAccount.transactions)
            requireView().findViewById<TextView>(R.id.salesPointNameTextView).text =
                prepaidAccount.salesPointName
            requireView().findViewById<TextView>(R.id.salesPointAddressTextView).text =
                prepaidAccount.salesPointAddress
            requireView().findViewById<TextView>(R.id.amountTextView).text =
                prepaidAccount.amount.toPriceString()
            requireView().findViewById<RefreshSpinner>(R.id.refreshSpinner)
                .setRefreshing(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getNavigationHostViewModel(R.id.creditNavigation, PrepaidAccountsViewModel::class)
        val linearLayoutManager = LinearLayoutManager(context)
        val recyclerView = requireView().findViewById<NotScrollingRecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.addItemDecoration(DividerItemDecoration(activity, linearLayoutManager.orientation))
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // Keeps spinning until the first state arrives in onResume's subscription.
        requireView().findViewById<RefreshSpinner>(R.id.refreshSpinner).setRefreshing(true)
        // A pull to refresh hides the card until the reloaded accounts arrive in onResume's
        // subscription, which also stops the spinner.
        requireView().findViewById<RefreshSpinner>(R.id.refreshSpinner).setOnRefreshListener {
            requireView().findViewById<MaterialCardView>(R.id.materialCardView).visibility = View.GONE
            viewModel.refreshPrepaidAccounts()
        }
    }
}
