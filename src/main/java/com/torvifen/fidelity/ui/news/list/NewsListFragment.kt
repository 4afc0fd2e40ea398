/*
 * Shared base for the news list tabs. Each subclass supplies only the stream of records and the
 * call that loads the next page. onViewCreated connects the recycler view, the paging scroll
 * listener and the parent NewsViewModel, and turns the spinner on. onResume then subscribes to the
 * records, which stop the spinner and replace the items. Scroll-driven page loads run through
 * concatMap on the single scheduler. Pull-to-refresh and throttled item events are wired to this
 * fragment.
 */
package com.torvifen.fidelity.ui.news.list

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvifen.fidelity.R
import com.torvifen.fidelity.ui.news.NewsViewModel
import com.torvifen.mc.common.android.PagingScrollListener
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.model.mc.News
import com.torvifen.mc.model.result.McQueryResult
import com.torvifen.mc.ui.base.BaseFragment
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_news_list.*
import unnamed.ActionMapper2
import unnamed.AdapterEventConsumer
import unnamed.FragmentRefreshListener

abstract class NewsListFragment : BaseFragment(R.layout.fragment_news_list) {
    private val adapter = NewsAdapter()
    lateinit var viewModel: NewsViewModel
    private val scrollListener = PagingScrollListener()

    abstract fun getRecords(): Observable<McQueryResult<News>>
    abstract fun loadMore(): Observable<Unit>

    override fun onResume() {
        super.onResume()
        // Each emitted result stops the spinner and replaces the adapter items. This covers the
        // spinner turned on in onViewCreated and any spinner a refresh starts.
        getRecords().observeOn(AppScheduler.main).subscribeQueryThenDispose { items ->
            refreshSpinner.isRefreshing = false
            adapter.updateItems(items)
        }

        scrollListener.loadMore
            .concatMap(ActionMapper2(this, 0))
            .subscribeOn(AppScheduler.single)
            .subscribe()
            .thenDispose()

        refreshSpinner.setOnRefreshListener(FragmentRefreshListener(this, 0))

        // throttleFirst passes the first event and drops the rest for 400 ms. For example, taps at
        // 0 ms and 150 ms deliver only the first; a tap at 450 ms passes again.
        adapter.getAdapterEvents().throttleFirst(400L, TimeUnit.MILLISECONDS)
            .subscribe(AdapterEventConsumer(this, 3))
            .thenDispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getParentViewModel(NewsViewModel::class)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addOnScrollListener(scrollListener)
        // Shown from the start, so the list shows loading until the first records arrive in
        // onResume.
        refreshSpinner.isRefreshing = true
    }

}
