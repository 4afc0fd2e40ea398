package com.torvifen.mc.ui.profile

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.core.R
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.sources.system.SystemSource
import com.torvifen.mc.ui.address.McAddressDialog
import com.torvifen.mc.ui.base.BaseFragment
import io.reactivex.Observable
import javax.inject.Inject

/**
 * The profile's address: the address dialog over the profile. The address chosen is saved with its
 * street, postal code, city and country as the geocoder gives them for its place, and the screen
 * left.
 */
class McProfileAddressFragment : BaseFragment(R.layout.fragment_address_host) {
    @Inject lateinit var systemSource: SystemSource

    private lateinit var viewModel: McProfileViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The model belongs to the profile navigation graph, so the profile screens share the
        // address.
        viewModel = getNavigationHostViewModel(R.id.profileNavigation, McProfileViewModel::class)
        // Only on first creation, so a recreated screen does not show the dialog a second time.
        if (savedInstanceState == null) {
            // An address without latLng throws at requireNotNull. When the geocoder finds nothing,
            // the address as confirmed is saved. The screen is left only after the save.
            McAddressDialog.show(
                childFragmentManager,
                viewModel.address,
                onAddressConfirmed = { address ->
                    systemSource.getAddressFromLatLng(requireNotNull(address.latLng))
                        .successConcatMap { located -> viewModel.updateAddress(located.value ?: address) }
                        .successConcatMap { leave() }
                },
                onBackPressed = ::leave
            )
        }
    }

    /**
     * Runs on the main scheduler, since the navigation controller must be used on the main thread.
     */
    private fun leave(): Observable<McResult<Unit>> = fromCallableResult(AppScheduler.main) { findNavController().popBackStack(); Unit }
}
