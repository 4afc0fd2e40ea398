/*
 * News tab listing discounts: getDiscounts supplies the items and loadMoreDiscounts supplies the
 * next page.
 */
package com.torvifen.fidelity.ui.news.list

import com.torvifen.mc.model.mc.News
import com.torvifen.mc.model.result.McQueryResult
import io.reactivex.Observable

class NewsListDiscountsFragment : NewsListFragment() {
    override fun getRecords(): Observable<McQueryResult<News>> {
        return viewModel.getDiscounts()
    }

    override fun loadMore(): Observable<Unit> {
        return viewModel.loadMoreDiscounts()
    }
}
