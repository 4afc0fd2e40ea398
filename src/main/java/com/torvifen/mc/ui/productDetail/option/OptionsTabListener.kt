/*
 * Keeps the pager on the tapped tab's position and redraws the tab badges, whose colors depend on
 * which tab is selected; unselect and reselect need no action.
 */
package com.torvifen.mc.ui.productDetail.option

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.torvifen.mc.core.R

class OptionsTabListener(private val fragment: OptionsFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        fragment.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = tab.position
        fragment.viewModel.viewState?.let { fragment.updateTabBadges(it.optionsViewState) }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Nothing
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // Nothing
    }
}
