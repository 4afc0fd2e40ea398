/*
 * Shows a product's images in a full-screen pager, using the product-detail view model that is
 * scoped to the product-detail navigation graph. onViewCreated must run first: it fetches the view
 * model, creates the adapter once and wires the toolbar back button. onResume then passes the
 * latest image URLs from the view state into the adapter on the main thread.
 */
package com.torvifen.mc.ui.productDetail.gallery

import android.os.Bundle
import android.view.View
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.productDetail.ProductDetailImagesPagerAdapter
import com.torvifen.mc.ui.productDetail.ProductDetailViewModel
import kotlinx.android.synthetic.main.fragment_product_gallery.*

class McProductGalleryFragment : BaseFragment(R.layout.fragment_product_gallery) {

    lateinit var imagePagerAdapter: ProductDetailImagesPagerAdapter
    lateinit var viewModel: ProductDetailViewModel

    override fun onResume() {
        super.onResume()
        // Relies on viewModel having been set in onViewCreated, and the state is observed on the
        // main scheduler because updateItems touches the adapter.
        viewModel.getViewState()
            .observeOn(AppScheduler.main)
            .subscribeViewStateThenDispose {
                imagePagerAdapter.updateItems(it.imagesUrls)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getNavigationHostViewModel(R.id.productDetailNavigation, ProductDetailViewModel::class)
        // The isInitialized check keeps the adapter across re-created views of this fragment
        // instance, so only the first onViewCreated builds one.
        if(!::imagePagerAdapter.isInitialized)
            imagePagerAdapter = ProductDetailImagesPagerAdapter(requireContext(), true)

        viewPager.adapter = imagePagerAdapter

        toolbar.navigationClicks()
            .subscribe {
                // Toolbar navigation taps go through the activity's back handling.
                requireActivity().onBackPressed()
            }.thenDispose()
    }
}
