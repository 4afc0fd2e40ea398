package com.torvifen.mc.common.android

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Tells when a list shown with a LinearLayoutManager is scrolled to its last rows, to load the next page. */
class PagingScrollListener(private val threshold: Int = 2) : RecyclerView.OnScrollListener() {
    private val loadMoreSubject = PublishSubject.create<Unit>()

    /**
     * Renamed for Java so this getter does not clash with getLoadMore().
     */
    @get:JvmName("loadMoreObservable")
    val loadMore: Observable<Unit> get() = loadMoreSubject.hide()

    fun getLoadMore(): Observable<Unit> = loadMore

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val itemCount = layoutManager.itemCount
        // Fires on every scroll while near the end, so consumers see repeats. With threshold 2 and
        // 20 rows, from last visible position 17 on.
        if (itemCount > 0 && layoutManager.findLastVisibleItemPosition() >= itemCount - 1 - threshold) loadMoreSubject.onNext(Unit)
    }
}
