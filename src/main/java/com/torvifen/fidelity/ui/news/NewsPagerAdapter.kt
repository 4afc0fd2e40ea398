/*
 * Supplies the three news list pages for a pager. Only the page on screen is resumed; the others
 * stop at started.
 */
package com.torvifen.fidelity.ui.news

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.torvifen.fidelity.ui.news.list.NewsListAllFragment
import com.torvifen.fidelity.ui.news.list.NewsListDiscountsFragment
import com.torvifen.fidelity.ui.news.list.NewsListNewsFragment

/** The news hub's pages, in the order of its tabs: all, news, discounts. */
class NewsPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = 3

    /**
     * Builds a new fragment for the page. Any position past 1 gives the discounts list, so
     * getCount must stay 3 for the pages to match the tabs.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> NewsListAllFragment()
        1 -> NewsListNewsFragment()
        else -> NewsListDiscountsFragment()
    }
}
