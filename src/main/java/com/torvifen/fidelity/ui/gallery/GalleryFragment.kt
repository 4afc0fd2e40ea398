/*
 * Shows gallery images in a swipeable pager with tabs, loads them through a view model and
 * refreshes on pull. Subclasses decide only whether the toolbar offers up navigation.
 * onViewCreated binds the pager and tabs, and starts the spinner when nothing is loaded yet.
 * onResume subscribes to the gallery and uses each result to fill the pager, toggle the empty
 * message and stop the spinner.
 */
package com.torvifen.fidelity.ui.gallery

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.torvifen.fidelity.R
import com.torvifen.mc.common.android.view.RefreshSpinner
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.ui.base.BaseFragment

abstract class GalleryFragment : BaseFragment(R.layout.fragment_gallery) {

    private lateinit var viewModel: GalleryViewModel
    /**
     * Lives with the fragment, so loaded images survive view recreation and the count check in
     * onViewCreated sees them.
     */
    private val adapter = GalleryAdapter()

    abstract val navigationBackVisible: Boolean

    override fun onResume() {
        super.onResume()
        viewModel.gallery.observeOn(AppScheduler.main).subscribeQueryThenDispose { images ->
            requireView().findViewById<LinearLayout>(R.id.emptyLinearLayout)
                .visibility = if (images.isEmpty()) View.VISIBLE else View.GONE
            adapter.updateItems(images)
            // Goes back to the first page whenever a new result arrives.
            requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0)
            requireView().findViewById<RefreshSpinner>(R.id.refreshSpinner).setRefreshing(false)
        }
        requireView().findViewById<RefreshSpinner>(R.id.refreshSpinner).setOnRefreshListener {
            viewModel.requestGallery()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getViewModel(GalleryViewModel::class)
        if (navigationBackVisible) {
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .setNavigationIcon(R.drawable.ic_back)
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .setNavigationOnClickListener { findNavController().navigateUp() }
        }
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))
        // The spinner starts only when the adapter is empty; if images are already held, the old
        // pages appear at once.
        if (adapter.count == 0) {
            requireView().findViewById<RefreshSpinner>(R.id.refreshSpinner).setRefreshing(true)
        }
    }

}
