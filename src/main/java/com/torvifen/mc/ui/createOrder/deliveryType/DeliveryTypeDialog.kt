/*
 * Shows the create-order flow's available delivery types in a selection dialog. It sends
 * selection, confirmation and back-dismissal to the shared CreateOrderViewModel as actions, and
 * each action returns an observable result to the base dialog.
 */
package com.torvifen.mc.ui.createOrder.deliveryType

import android.os.Bundle
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.core.R
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.ui.createOrder.CreateOrderViewModel
import com.torvifen.mc.ui.createOrder.viewState.DeliveryType
import com.torvifen.mc.ui.dialog.SelectionDialog
import io.reactivex.Observable

class DeliveryTypeDialog: SelectionDialog<DeliveryType>(DeliveryTypeAdapter()) {
    private lateinit var viewModel: CreateOrderViewModel

    override fun dialogTitle(): String = getString(R.string.order_delivery)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Resolved in onCreate, before onResume and the button callbacks use it. It is scoped to
        // the createOrderNavigation graph, so it is shared with the other create-order screens.
        viewModel = getNavigationHostViewModel(R.id.createOrderNavigation, CreateOrderViewModel::class)
    }

    override fun onResume() {
        super.onResume()

        // Reloads the list from the view state on every resume, switching to the main scheduler
        // because the adapter updates views.
        viewModel.getViewState()
            .observeOn(AppScheduler.main)
            .subscribeViewStateThenDispose { viewState ->
                adapter.updateItems(viewState.availableDeliveryTypes)
            }
    }

    override fun onBackPressedDismiss(): Observable<McResult<Unit>> =
        viewModel.updateViewState(DismissDeliveryTypeAction)

    override fun onItemSelected(item: DeliveryType): Observable<McResult<Unit>> {
        return viewModel.updateViewState(SelectDeliveryTypeAction(item))
    }

    override fun onPositiveButtonClick(): Observable<McResult<Unit>> =
        viewModel.updateViewState(ConfirmDeliveryTypeAction)

}
