/*
 * Bottom sheet that lists entries from a HomeContactsAdapter and closes itself when the adapter
 * emits a FiAccount.SalesPoint event; other event types are ignored. onViewCreated attaches the
 * adapter with a vertical LinearLayoutManager. onResume subscribes to the adapter's events on the
 * main scheduler and hands the subscription to thenDispose.
 */
package com.torvifen.mc.ui.dialog

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.core.R
import com.torvifen.mc.model.fi.FiAccount
import com.torvifen.mc.ui.base.BaseBottomSheetDialogFragment
import com.torvifen.mc.ui.products.categories.CategoriesViewModel
import com.torvifen.mc.ui.products.categories.HomeContactsAdapter

import kotlinx.android.synthetic.main.dialog_sales_point_change.*

class SalesPointChangeDialog: BaseBottomSheetDialogFragment(R.layout.dialog_sales_point_change) {

    private val adapter = HomeContactsAdapter()

    override fun onResume() {
        super.onResume()
        adapter.getAdapterEvents()
            .observeOn(AppScheduler.main)
            .subscribe {
                when (it) {
                    is FiAccount.SalesPoint -> dismiss()
                }
            }
            .thenDispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getViewModel(CategoriesViewModel::class)
        recyclerView.apply {
            // The qualified this is needed because inside apply a bare adapter would be the
            // RecyclerView's own property, and assigning it to itself would leave the list empty.
            adapter = this@SalesPointChangeDialog.adapter
            layoutManager = LinearLayoutManager(context)
        }
    }
}
