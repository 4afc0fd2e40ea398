/*
 * Bottom sheet for choosing a sales point, backed by a CategoriesViewModel from getViewModel. On
 * resume it fills the list from the view state and listens to adapter events. A City event stores
 * that sales point in the view model. clearCart is the confirmed path from the base class: it
 * clears the cart, configures the chosen sales point, then closes the sheet.
 */
package com.torvifen.mc.ui.products.categories

import android.os.Bundle
import android.view.View
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.model.fi.FiAccount

class ChangeSalesPointDialog : ChangeSalesPointDialogAbstract() {

    private lateinit var viewModel: CategoriesViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getViewModel(CategoriesViewModel::class)
    }

    override fun clearCart(salesPointId: Long) {
        viewModel.clearCartAndConfigureSalesPoints(salesPointId)
            .observeOn(AppScheduler.main)
            .subscribeResultThenDispose {
            // Closes the sheet only after the clear-and-configure call delivers its result.
            dismiss()
            }
    }

    override fun onResume() {
        super.onResume()
        viewModel.getViewState()
            .observeOn(AppScheduler.main)
            .subscribeViewStateThenDispose { viewState -> adapter.updateItems(viewState) }
        adapter.getAdapterEvents()
            .observeOn(AppScheduler.main)
            .subscribe { event ->
                when (event) {
                    is FiAccount.SalesPoint.City -> viewModel.setSalesPoint(event.salesPointId, event.salesPointName)
                    else -> Unit
                }
                // Runs for every adapter event, including ones that are not City, so any selection
                // closes the sheet.
                dismiss()
            }
            .thenDispose()
    }

    companion object {

        fun newInstance() = ChangeSalesPointDialog()

    }

    /**
     * Implemented by CategoriesFragment, which reloads its categories when notified.
     */
    interface SalesPointChangedListener {
        fun onSalesPointChanged()
    }

}
