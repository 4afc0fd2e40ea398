/*
 * Abstract news screen with three tabs (all, news, discounts) over a view pager; subclasses only
 * choose whether the toolbar gets a back arrow. Tabs and pager stay in step both ways: swiping the
 * pager moves the tab indicator, and selecting a tab sets the pager's current item to the tab's
 * position. On each resume the screen shows a filter indicator when any sales point is deselected.
 * Clicks on the filter button navigate to the filter screen.
 */
package com.torvifen.fidelity.ui.news

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.torvifen.fidelity.R
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.ui.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_news.*

abstract class NewsFragment : BaseFragment(R.layout.fragment_news) {
    abstract val backNavigationVisible: Boolean
    private lateinit var viewModel: NewsViewModel

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = getViewModel(NewsViewModel::class)
        // Read here, so a subclass must have its value ready by the time the view is created.
        if (backNavigationVisible) {
            toolbar.apply {
                setNavigationIcon(R.drawable.ic_back)
                setNavigationOnClickListener { requireActivity().onBackPressed() }
            }
        }

        tabLayout.apply {
            addTab(
                this.newTab().setText(R.string.communications_all)
            )
            addTab(
                this.newTab().setText(R.string.communications_news)
            )
            addTab(
                this.newTab().setText(R.string.communications_discounts)
            )
        }
        viewPager.apply {
            adapter = NewsPagerAdapter(childFragmentManager)
            // With three pages, this limit keeps every page alive while switching tabs.
            offscreenPageLimit = 3
            addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
            tabLayout.addOnTabSelectedListener(tabSelectedListener)
        }
    }

    // Initialized with the fragment itself, so it already exists when onViewCreated registers it.
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {}

        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        override fun onTabSelected(tab: TabLayout.Tab) {
            viewPager.setCurrentItem(tab.position)
        }
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
        viewModel.getFilter().observeOn(AppScheduler.main).subscribeViewStateThenDispose {
            // An empty filter hides the indicator.
            filterSetView.visibility =
                if (it.filter.any { salesPoint -> !salesPoint.selected }) View.VISIBLE else View.GONE
        }

        filterImageButton.throttleClicks()
            .subscribe {
                fragmentNavigation.navigate(
                    NewsFragmentDirections.actionNewsToNewsFilter()
                )
            }.thenDispose()
    }
}
