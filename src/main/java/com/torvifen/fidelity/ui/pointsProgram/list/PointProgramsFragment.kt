/*
 * Lists the points programs and opens a program's detail when its row is tapped. onViewCreated
 * wires the toolbar, the list and a pull-to-refresh spinner, which starts out spinning. onResume
 * then subscribes to the view model's state and to the adapter's taps. Each loaded list goes to
 * the adapter and stops the spinner, and onError stops it too, so either outcome ends the
 * spinning.
 */
package com.torvifen.fidelity.ui.pointsProgram.list

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvifen.fidelity.R
import com.torvifen.mc.common.android.view.RefreshSpinner
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.base.BaseFragment

/** The points programs with the customer's balances; a program opens its detail. */
class PointProgramsFragment : BaseFragment(R.layout.fragment_point_programs) {
    private lateinit var viewModel: PointProgramsViewModel
    private val adapter = PointProgramsAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned here, since onResume and the refresh listener read it and lateinit
        // would throw otherwise.
        viewModel = getViewModel(PointProgramsViewModel::class)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { findNavController().navigateUp() }
        view.findViewById<RecyclerView>(R.id.recyclerView).let { recyclerView ->
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
        view.findViewById<RefreshSpinner>(R.id.refreshSpinner).let { refreshSpinner ->
            refreshSpinner.isRefreshing = true
            refreshSpinner.setOnRefreshListener { viewModel.refresh() }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.getViewState().observeOn(AppScheduler.main).subscribeViewStateThenDispose { pointsPrograms ->
            adapter.updateItems(pointsPrograms)
            requireView().findViewById<RefreshSpinner>(R.id.refreshSpinner).isRefreshing = false
        }
        adapter.getAdapterEvents().observeOn(AppScheduler.main).subscribe {
            // The tapped program's id is the only argument the detail screen gets.
            navigator.goTo(Screen.FiScreen.OtherScreen.PointProgramDetail(it.id))
        }.thenDispose()
    }

    override fun onError(t: Throwable) {
        // Stops the spinner before the base class handles the error.
        requireView().findViewById<RefreshSpinner>(R.id.refreshSpinner).isRefreshing = false
        super.onError(t)
    }
}
