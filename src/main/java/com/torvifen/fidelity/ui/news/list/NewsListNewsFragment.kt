/*
 * News tab listing news records: getNews supplies the items and loadMoreNews supplies the next
 * page.
 */
package com.torvifen.fidelity.ui.news.list

import com.torvifen.mc.model.mc.News
import com.torvifen.mc.model.result.McQueryResult
import io.reactivex.Observable

class NewsListNewsFragment : NewsListFragment() {
    override fun getRecords(): Observable<McQueryResult<News>> {
        return viewModel.getNews()
    }

    override fun loadMore(): Observable<Unit> {
        return viewModel.loadMoreNews()
    }
}
