/*
 * Shows one list of account contact values in a selectable dialog, choosing cities, emails or
 * phone numbers by the navigation argument "reason". The view model must be set in onViewCreated
 * before onResume reads it. On each resume the view model's account state fills the adapter. Each
 * adapter event is handled and then closes the dialog.
 */
package com.torvifen.fidelity.ui.home

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.model.fi.FiAccount
import com.torvifen.mc.ui.products.categories.ChangeSalesPointDialogAbstract

class HomeContactDialog : ChangeSalesPointDialogAbstract() {

    companion object {
        const val defaultIndex = 0
    }

    lateinit var viewModel: HomeViewModel

    private val args by navArgs<HomeContactDialogArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getViewModel()
    }

    override fun onResume() {
        super.onResume()

        viewModel
            .getViewState()
            .observeOn(AppScheduler.main)
            .subscribeViewStateThenDispose { bindToFiAccount(it) }

        adapter.getAdapterEvents()
            .observeOn(AppScheduler.main)
            .subscribe {
                handleUiEvents(it)
                // Dismissing after every event means the first selection closes the dialog.
                dismiss()
            }
            .thenDispose()
    }

    private fun bindToFiAccount(account: FiAccount) {
        // Any reason other than these three strings leaves the adapter items unchanged.
        // HomeFragment passes "email" and "phone".
        when (args.reason) {
            "city" -> adapter.updateItems(account.cities)
            "email" -> adapter.updateItems(account.emails)
            "phone" -> adapter.updateItems(account.phoneNumbers)
        }
    }

    override fun clearCart(salesPointId: Long) {
        viewModel.clearCartAndConfigureSalesPoints(salesPointId)
            .observeOn(AppScheduler.main)
            .subscribeResultThenDispose { dismiss() }
    }

}
