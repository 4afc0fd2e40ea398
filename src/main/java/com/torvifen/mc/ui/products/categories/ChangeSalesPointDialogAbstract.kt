/*
 * Base bottom sheet that shows a HomeContactsAdapter list in the dialog_home_contact layout. It
 * turns a sales point validation result into UI feedback. A Right result does nothing. A Left
 * CLEAR_CART asks for confirmation and then calls the subclass's clearCart with the same
 * salesPointId. The other two Left values show a snackbar message. Subclasses supply clearCart and
 * feed the adapter with items.
 */
package com.torvifen.mc.ui.products.categories

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import arrow.core.Either
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvifen.mc.core.R
import com.torvifen.mc.model.fi.FiSalesPointValidation
import com.torvifen.mc.ui.base.BaseBottomSheetDialogFragment

abstract class ChangeSalesPointDialogAbstract : BaseBottomSheetDialogFragment(R.layout.dialog_home_contact)  {

    /**
     * Public so that subclasses can feed items into it and subscribe to its events.
     */
    val adapter = HomeContactsAdapter()

    fun onConfigurationResult(
        salesPointId: Long,
        result: Either<FiSalesPointValidation, Unit>
    ) {
        when (result) {
            is Either.Right -> {
            }
            is Either.Left -> {
                when (result.value) {
                    FiSalesPointValidation.CLEAR_CART -> {
                        // Only a positive button is set. Dismissing the alert any other way leaves
                        // the cart and the sales point unchanged.
                        MaterialAlertDialogBuilder(requireContext())
                            .setTitle(getString(R.string.sales_point_clear_cart_title))
                            .setMessage(getString(R.string.sales_point_clear_cart_message))
                            .setPositiveButton(
                                getString(R.string.common_ok)
                            ) { _, _ -> clearCart(salesPointId) }
                            .show()
                    }
                    // This message asks the user to pick a sales point.
                    FiSalesPointValidation.NO_MOBILE_COMMERCE_SALES_POINT_SELECTED -> {
                        showSnackBar(getString(R.string.sales_point_select_one))
                    }
                    // This message reports that no sales points are available.
                    FiSalesPointValidation.NO_SALES_POINT_AVAILABLE -> {
                        showSnackBar(getString(R.string.sales_point_no_sales_points_available_title))
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter is attached here, after the view exists, because it needs the recycler view
        // from the inflated layout.
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    abstract fun clearCart(salesPointId: Long)

}
