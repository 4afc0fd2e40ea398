/*
 * Opens the address dialog over the order form, starting from the form's current address. A
 * confirmed address is written into the shared form state, and only after that update succeeds
 * does the screen pop itself off the back stack. Pressing back pops it the same way.
 */
package com.torvifen.mc.ui.createOrder.address

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.core.R
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.ui.address.McAddressDialog
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.createOrder.CreateOrderViewModel
import io.reactivex.Observable
import unnamed.createOrderAddressStateUpdate

/** The order form's address: the address dialog over the form, which this screen leaves when it closes. */
class CreateOrderAddressFragment : BaseFragment(R.layout.fragment_address_host) {
    private lateinit var viewModel: CreateOrderViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to the createOrderNavigation graph, so this is the same
        // ViewModel and state that the form uses.
        viewModel = getNavigationHostViewModel(R.id.createOrderNavigation, CreateOrderViewModel::class)
        // The dialog is shown only on first creation. After recreation the fragment manager
        // restores the dialog itself, and showing it again would stack a second one.
        if (savedInstanceState == null) {
            McAddressDialog.show(
                childFragmentManager,
                viewModel.viewState.address,
                onAddressConfirmed = { address -> viewModel.updateViewState(createOrderAddressStateUpdate(address)).successConcatMap { leave() } },
                onBackPressed = ::leave
            )
        }
    }

    /**
     * popBackStack runs on the main scheduler, wrapped as a result so that it can follow the state
     * update in one stream.
     */
    private fun leave(): Observable<McResult<Unit>> = fromCallableResult(AppScheduler.main) { findNavController().popBackStack(); Unit }
}
