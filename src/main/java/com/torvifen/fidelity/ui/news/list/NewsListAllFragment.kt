/*
 * News tab listing every record: getAll supplies the items and loadMoreAll supplies the next page.
 */
package com.torvifen.fidelity.ui.news.list

import com.torvifen.mc.model.mc.News
import com.torvifen.mc.model.result.McQueryResult
import io.reactivex.Observable

class NewsListAllFragment : NewsListFragment() {
    override fun getRecords(): Observable<McQueryResult<News>> {
        return viewModel.getAll()
    }

    override fun loadMore(): Observable<Unit> {
        return viewModel.loadMoreAll()
    }
}
