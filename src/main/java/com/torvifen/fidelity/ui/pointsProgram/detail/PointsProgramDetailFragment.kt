/*
 * Shows one points program: its name in the toolbar, its amount, and pages of prizes and
 * transactions in a pager with tabs. onViewCreated gets the view model, starts it with the id from
 * the navigation arguments, connects the tabs to the pager and turns on the refresh spinner.
 * onResume subscribes to the view state on the main scheduler and passes each state to the views
 * and the adapter. Pulling to refresh calls refresh on the view model.
 */
package com.torvifen.fidelity.ui.pointsProgram.detail

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import com.torvifen.fidelity.R
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_points_program_detail.*

internal class PointsProgramDetailFragment :
    BaseFragment(R.layout.fragment_points_program_detail) {

    private val navArgs by navArgs<PointsProgramDetailFragmentArgs>()

    private lateinit var viewModel: PointsProgramDetailViewModel
    private lateinit var pagerAdapter: PointsProgramPagerAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lateinit fields are assigned here, and the fragment lifecycle runs onViewCreated
        // before onResume reads them.
        viewModel = getViewModel(PointsProgramDetailViewModel::class)
        viewModel.init(navArgs.pointsProgramId)

        pagerAdapter = PointsProgramPagerAdapter(context)

        toolbar.setNavigationOnClickListener { goBack() }
        viewPager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewPager)
        // Turns the spinner on before any state arrives; only the view-state callback turns it
        // off.
        refreshSpinner.isRefreshing = true
        refreshSpinner.setOnRefreshListener {
            viewModel.refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.getViewState().observeOn(AppScheduler.main).subscribeViewStateThenDispose { pointsProgramState ->
            toolbar.title = pointsProgramState.name
            // A null amount is shown as "-". toPlainString writes the value without an exponent,
            // so 1E+3 is shown as 1000.
            amountTextView.text = getString(R.string.point_program_amount, pointsProgramState.amount?.toPlainString() ?: "-")
            pagerAdapter.updatePrizes(pointsProgramState.prizes)
            pagerAdapter.updateTransactions(pointsProgramState.transactions)
            refreshSpinner.isRefreshing = false
        }
    }
}
