/*
 * Feeds three paged news lists from the network source, one per type, plus a filter of sales
 * points loaded once at construction. filterSubject keeps the latest filter state. The toggle
 * methods rewrite it through the filter property, and only applyFilter passes the selected ids on
 * to the lists. Paging, loading more and refreshing go straight to each list's query subject.
 */
package com.torvifen.fidelity.ui.news

import androidx.lifecycle.ViewModel
import com.torvifen.mc.common.rxjava2.QuerySubject
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.model.mc.News
import com.torvifen.mc.model.result.McQueryResult
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.model.result.toMcSuccess
import com.torvifen.mc.sources.network.mp.MpCommunicationsNetworkSource
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

/**
 * The news hub: three paged lists (all, news, discounts) and the filter of the sales points they
 * are for. The filter is edited in place and reaches the lists when applied.
 */
class NewsViewModel @Inject constructor(private val source: MpCommunicationsNetworkSource) : ViewModel() {
    /**
     * Kept here because this is a plain ViewModel; it holds the sales point subscription started
     * in init.
     */
    private val disposables = CompositeDisposable()
    /**
     * Passes no type, unlike the two lists below.
     */
    private val all = QuerySubject<News, List<Long>> { page, pageSize, salesPointIds -> source.getNews(null, page, pageSize, salesPointIds) }
    private val news = QuerySubject<News, List<Long>> { page, pageSize, salesPointIds ->
        source.getNews(MpCommunicationsNetworkSource.TYPE_NEWS, page, pageSize, salesPointIds)
    }
    private val discounts = QuerySubject<News, List<Long>> { page, pageSize, salesPointIds ->
        source.getNews(MpCommunicationsNetworkSource.TYPE_DISCOUNT, page, pageSize, salesPointIds)
    }
    /**
     * Created empty, so observers get nothing until the sales points have loaded, and after that
     * always the latest state.
     */
    private val filterSubject = BehaviorSubject.create<McViewStateResult<NewsFilterViewState>>()

    init {
        // A failed load becomes an Error state. The filter property then reads null, and the
        // toggles change nothing.
        disposables.add(source.getSalesPoints().subscribe { result ->
            filterSubject.onNext(result.fold({ McViewStateResult.Error(it) }) { McViewStateResult.Success(NewsFilterViewState.fromSalesPoints(it)) })
        })
    }

    /** The sales points of the filter as edited, null until they are loaded. */
    var filter: List<NewsFilterViewState.SalesPoint>?
        get() = (filterSubject.value as? McViewStateResult.Success)?.viewState?.filter
        set(value) {
            // Assigning null is ignored. Any list replaces the current state, an Error included,
            // with a new Success.
            value?.let { filterSubject.onNext(McViewStateResult.Success(NewsFilterViewState(it))) }
        }

    fun getFilter(): Observable<McViewStateResult<NewsFilterViewState>> = filterSubject.hide()

    fun toggleFilter(salesPoint: NewsFilterViewState.SalesPoint): Observable<McResult<Unit>> = updateFilter { filter ->
        filter.map { if (it.salesPointId == salesPoint.salesPointId) it.copy(selected = !it.selected) else it }
    }

    /** Selects every sales point, or none when all are selected. */
    fun toggleAllFilter(): Observable<McResult<Unit>> = updateFilter { filter ->
        val allSelected = filter.all { it.selected }
        // With selections [on, off], not all are on, so both become on; with [on, on], both become
        // off.
        filter.map { it.copy(selected = !allSelected) }
    }

    /** Shows in the lists what is for the selected sales points; false, and nothing changed, when none is selected. */
    fun applyFilter(): Observable<McResult<Boolean>> = fromCallableResult { filter.orEmpty() }.successConcatMap { filter ->
        if (filter.none { it.selected }) justResult(false)
        else {
            // When every point is selected, null goes to the lists instead of ids. Otherwise the
            // lists get the fidelitySalesPointId of each selected point, not the salesPointId the
            // toggles match on.
            val salesPointIds = if (filter.all { it.selected }) null else filter.filter { it.selected }.map { it.fidelitySalesPointId }
            // concat applies the filter to the lists one after another, and toList waits for all
            // three to complete before true is emitted.
            Observable.concat(all.filter(salesPointIds), news.filter(salesPointIds), discounts.filter(salesPointIds))
                .toList().map { true.toMcSuccess() }.toObservable()
        }
    }

    /**
     * When the filter is not loaded, the block is not run and null is assigned, which the setter
     * ignores.
     */
    private fun updateFilter(block: (List<NewsFilterViewState.SalesPoint>) -> List<NewsFilterViewState.SalesPoint>): Observable<McResult<Unit>> =
        fromCallableResult { filter = filter?.let(block) }

    fun getAll(): Observable<McQueryResult<News>> = all.records()

    fun getNews(): Observable<McQueryResult<News>> = news.records()

    fun getDiscounts(): Observable<McQueryResult<News>> = discounts.records()

    fun loadMoreAll(): Observable<Unit> = all.nextPage()

    fun loadMoreNews(): Observable<Unit> = news.nextPage()

    fun loadMoreDiscounts(): Observable<Unit> = discounts.nextPage()

    /** Loads the lists again. */
    fun refresh(): Observable<Unit> = Observable.concat(all.refresh(), news.refresh(), discounts.refresh())

    override fun onCleared() {
        disposables.dispose()
        all.onCleared()
        news.onCleared()
        discounts.onCleared()
    }
}
