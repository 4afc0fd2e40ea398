/*
 * Shows one sales point's details in a toolbar-topped layout. onViewCreated gets the view model
 * and sets the toolbar back icon from showBackNavigation. Each onResume then fetches the details
 * for the subclass's salesPointId and, on the main thread, fills the title, image, address and
 * contact buttons. viewModel must be assigned in onViewCreated before onResume uses it.
 */
package com.torvifen.mc.ui.salesPointDetail

import android.os.Bundle
import android.view.View

import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_sales_point_detail.view.*

abstract class McSalesPointDetailFragment : BaseFragment(R.layout.fragment_sales_point_detail) {

    private lateinit var viewModel: McSalesPointDetailViewModel

    abstract val salesPointId: Long?

    abstract val showBackNavigation: Boolean

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the details are fetched again each time the fragment returns to
        // the foreground; a null id is passed to the view model as it is.
        viewModel.getSalesPointDetails(salesPointId)
            .observeOn(AppScheduler.main)
            .subscribeResultThenDispose(onSuccess = { details ->
                view!!.toolbar.title = details.name
                view!!.placeholderImageView.loadUrl(details.imageUrl)

                val phone = details.phone
                if (phone != null) {
                    view!!.phoneButton.setOnClickListener { callPhoneNumber(phone) }
                } else {
                    // Visibility is never set back to VISIBLE, so once hidden the button stays
                    // hidden for this view even if a later fetch returns a phone.
                    view!!.phoneButton.visibility = View.GONE
                }

                val email = details.email
                if (email != null) {
                    view!!.mailButton.setOnClickListener { sendEmail(email) }
                } else {
                    view!!.mailButton.visibility = View.GONE
                }

                view!!.addressTextView
                    .apply { text = details.address }
                    .setOnClickListener {
                        openMap(details.name,
                            details.locationLatitude,
                            details.locationLongitude)
                    }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getViewModel(McSalesPointDetailViewModel::class)

        if (showBackNavigation) {
            view.toolbar.setNavigationIcon(R.drawable.ic_back)
        } else {
            view.toolbar.navigationIcon = null
        }
        // Back goes through the activity dispatcher, so any registered OnBackPressedCallback can
        // intercept it.
        view.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

    }

    companion object {
        const val NO_SALES_POINT = 0
    }

}
