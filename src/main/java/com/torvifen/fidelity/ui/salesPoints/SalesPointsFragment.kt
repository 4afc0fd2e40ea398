/*
 * Shows a list of sales points that the user can select, open in detail, mark for notifications
 * and save as the configuration; subclasses supply the back arrow, the auth-flow flag, the detail
 * direction and the action run after a successful save. onViewCreated fetches the view model and
 * sets up the toolbar, button label and recycler. onResume shows the loading state, starts a
 * refresh, renders each view state and hides loading, routes adapter events to the view model or
 * navigation, and sends the proceed button's result to onConfigurationResult. Permission requests
 * raised while loading the view state go through permissionSubject, which also receives the
 * system's permission results.
 */
package com.torvifen.fidelity.ui.salesPoints

import android.os.Bundle
import android.view.View

import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import arrow.core.Either

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvifen.fidelity.R
import com.torvifen.mc.common.android.init
import com.torvifen.mc.common.android.updateItems
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.PermissionSubject
import com.torvifen.mc.common.rxjava2.onClickResult
import com.torvifen.mc.model.fi.FiSalesPointValidation
import com.torvifen.mc.model.mc.AuthState
import com.torvifen.mc.model.mc.Permission
import com.torvifen.mc.model.result.toMcSuccess
import com.torvifen.mc.ui.base.BaseFragment

import io.reactivex.Observable

import kotlinx.android.synthetic.main.fragment_sales_points.*

abstract class SalesPointsFragment : BaseFragment(R.layout.fragment_sales_points) {

    // Initial Values
    companion object {
        const val DEFAULT_VALUE = 0
    }

    // Fragment Variables
    abstract val navigationBackVisible: Boolean

    // Built from the clicked item's id, but it is only navigated to when isAuthNavigation is
    // false.
    abstract fun getSalesPointsDetailDirection(salesPointId: Long): NavDirections

    // True switches the button label to Proceed and stops item clicks from opening the detail
    // screen.
    abstract val isAuthNavigation: Boolean

    // Bound to this fragment; it issues the permission requests asked for by the view model and
    // needs onRequestPermissionsResult forwarded to finish them.
    private val permissionSubject = PermissionSubject(this)

    // Assigned in onViewCreated; onResume and the clear-cart dialog both depend on that having run
    // first.
    internal lateinit var viewModel: SalesPointsViewModel

    // One instance is attached to the recycler in onViewCreated, and onResume listens to its
    // events.
    private val adapter = SalesPointsAdapter()

    // Main Variables
    abstract fun onConfigurationSaved()

    // Fixed at true, so onViewCreated always picks the main sales point title.
    private val isMainSalesPoint = true

    // Handles the outcome of saving the selected sales point.
    internal fun onConfigurationResult(result: Either<FiSalesPointValidation, AuthState>) {
        // Right carries the AuthState returned by a completed save; Left carries the reason the
        // configuration was refused.
        when (result) {
            is Either.Right -> {
                // Only AuthState.MAIN counts as success; any other state opens a dialog whose
                // button only dismisses it.
                if (result.value == AuthState.MAIN) {
                    onConfigurationSaved()
                } else {
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle(getString(R.string.sales_point_invalid_configuration_title))
                        .setMessage(getString(R.string.sales_point_invalid_configuration_message))
                        .setPositiveButton(getString(R.string.common_ok)) { dialog, _ -> dialog.dismiss() }
                        .show()
                }
            }
            is Either.Left -> {
                when (result.value) {
                    FiSalesPointValidation.NO_MOBILE_COMMERCE_SALES_POINT_SELECTED -> {
                        showSnackBar(getString(R.string.sales_point_select_one))
                    }
                    FiSalesPointValidation.NO_SALES_POINT_AVAILABLE -> {
                        showSnackBar(getString(R.string.sales_point_no_sales_points_available_title))
                    }
                    // Confirming clears the cart and retries the configuration, then feeds that
                    // result back into this same method, so a new refusal is handled again here.
                    FiSalesPointValidation.CLEAR_CART -> {
                        MaterialAlertDialogBuilder(requireContext())
                            .setTitle(getString(R.string.sales_point_clear_cart_title))
                            .setMessage(getString(R.string.sales_point_clear_cart_message))
                            .setPositiveButton(getString(R.string.common_ok)) { _, _ ->
                                viewModel.clearCartAndConfigureSalesPoints()
                                    .subscribeResultThenDispose { onConfigurationResult(it) }
                            }
                            .show()
                    }
                    else -> Unit
                }
            }
        }
    }

    // disablingView covers the content to block input while the spinner runs; hideLoading undoes
    // both.
    internal fun showLoading() {
        disablingView.visibility = View.VISIBLE
        loadingSpinner.isRefreshing = true
    }

    internal fun hideLoading() {
        disablingView.visibility = View.GONE
        loadingSpinner.isRefreshing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val navController = findNavController()

        // Must run before onResume, which uses viewModel without checking it.
        viewModel = getViewModel(SalesPointsViewModel::class)

        // Setup arrow back button if check is true.
        if (navigationBackVisible) {
            toolbar.setNavigationIcon(R.drawable.ic_back)
            toolbar.setNavigationOnClickListener {
                // Handle on back toolbar click
                navController.popBackStack()
            }
        }

        // Set Fragment Title.
        toolbar.title = if (isMainSalesPoint) {
            getString(R.string.sales_point_fragment_title)
        } else {
            getString(R.string.sales_point_fragment_title_fidelity)
        }

        // Set Fragment CTA title.
        buttonProceed.text = if (isAuthNavigation) {
            getString(R.string.common_proceed)
        } else {
            getString(R.string.common_save)
        }

        // Setup recycler view for showing sales points.
        recyclerView.init {
            // The qualified this is needed because inside init the receiver is the recycler view,
            // whose own adapter property would shadow the field.
            this.adapter = this@SalesPointsFragment.adapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // permissionSubject returns true when the request code belongs to it; any other code goes
        // to the default handling.
        if (!permissionSubject.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
            )
        ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading stays visible until the first view state arrives, where hideLoading is called.
        showLoading()

        viewModel.refresh().subscribeResultThenDispose()

        // The view model builds its view state source only on the first call, so later resumes
        // reuse it; permissionSource lets that source ask for permissions through this fragment.
        viewModel.getViewState(::permissionSource)
            .observeOn(AppScheduler.main)
            .subscribeViewStateThenDispose { viewState ->
                recyclerView.updateItems(viewState.salesPoints)
                selectedSalesPointTextView.visibility = if (viewState.showSelectedSalesPoint) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                selectedSalesPointTextView.text = viewState.selectedSalesPoint
                hideLoading()
            }

        adapter
            .getAdapterEvents()
            .flatMap {
                // Each branch must return an Observable of a result so flatMap can merge them into
                // one stream.
                when (it) {
                    is SalesPointAdapterEvents.SelectItem -> {
                        // Marks only the clicked id as selected and all others as not; with ids
                        // [3, 7] and a click on 7 the list becomes [3 unselected, 7 selected] and
                        // the label shows point 7's name. This changes local state only; nothing
                        // is saved until the button is pressed.
                        viewModel.updateViewState { viewState ->
                            viewState.copy(
                                salesPoints = viewState.salesPoints.map { salesPoint ->
                                    salesPoint.copy(selected = it.salesPoint.id == salesPoint.id)
                                },
                                selectedSalesPoint = it.salesPoint.name
                            )
                        }
                    }
                    is SalesPointAdapterEvents.ClickItem -> {
                        val direction = getSalesPointsDetailDirection(it.salesPoint.id)
                        if (!isAuthNavigation) {
                            navHostFragment().navController.navigate(direction)
                        }
                        // Emits a success so a click yields a result even when no navigation
                        // happens.
                        Observable.just(Unit.toMcSuccess())
                    }
                    is SalesPointsAdapter.Event.Notification -> viewModel.updateNotification(it)
                }
            }
            .subscribeResultThenDispose()

        // showLoading and hideLoading are handed to onClickResult together with the save call, and
        // every result goes to onConfigurationResult.
        buttonProceed
            .onClickResult(viewModel::configureSalesPoints, ::showLoading, ::hideLoading)
            .subscribeResultThenDispose { onConfigurationResult(it) }

        // Pull to refresh reruns the same refresh that onResume starts.
        loadingSpinner.setOnRefreshListener {
            viewModel.refresh().subscribeResultThenDispose()
        }
    }

    // Matches the callback shape the view model expects and hands the requested permissions to
    // permissionSubject.
    private fun permissionSource(permissions: List<Permission.Requested>) =
        permissionSubject.requestPermissions(permissions)
}
