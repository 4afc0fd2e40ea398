package com.torvifen.mc.common.pagination

import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.model.mc.Page
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.RequestNextPage

/** What a [Pagination] is asked: another filter (loads from the first page), the next page, or the loaded pages again. */
sealed class Input {
    data class Filter(val filter: Any?) : Input()
    class NextPage : Input()
    object Refresh : Input()
}

/** The records loaded so far for a filter, and whether a page is loading, all pages are loaded, or the last load failed. */
data class PaginationResult<T, F>(
    val items: List<T> = emptyList(),
    val filter: F? = null,
    val loadingFirstPage: Boolean = false,
    val loadingNextPage: Boolean = false,
    val completed: Boolean = false,
    val error: Throwable? = null
)

/**
 * Pages of records read from `source` (pages numbered from 1), one request at a time; an input
 * that comes while a page loads, or a next page once all are loaded, is dropped.
 */
class Pagination<T, F>(
    private val pageSize: Int,
    filter: F?,
    private val source: (page: Int, pageSize: Int, filter: F?) -> Observable<McResult<Page<T>>>
) {
    /**
     * Starts with the given filter and no items; late subscribers get the current state.
     */
    val stateSubject: BehaviorSubject<PaginationResult<T, F>> = BehaviorSubject.createDefault(PaginationResult(filter = filter))
    val inputSubject: PublishSubject<Input> = PublishSubject.create()
    private val disposables = CompositeDisposable()
    private var loadedPages = 0

    init {
        // Checked when an input arrives: inputs while loading, and NextPage once completed, are
        // dropped; concatMap runs the rest in order.
        disposables.add(inputSubject
            .filter { input -> !isLoading() && !(input is Input.NextPage && currentState().completed) }
            .concatMap { input -> load(input) }
            .subscribe(stateSubject::onNext))
    }

    @Suppress("UNCHECKED_CAST")
    private fun load(input: Input): Observable<PaginationResult<T, F>> {
        val current = currentState()
        val filter = if (input is Input.Filter) input.filter as F? else current.filter
        // A NextPage before any page has loaded loads the first page.
        val firstPage = input !is Input.NextPage || loadedPages == 0
        // Published at once: loading flags set, earlier error cleared, items kept.
        stateSubject.onNext(current.copy(filter = filter, loadingFirstPage = firstPage, loadingNextPage = !firstPage, error = null))
        val page = if (firstPage) 1 else loadedPages + 1
        // Only the first result counts.
        return source(page, pageSize, filter).take(1)
            .map { result ->
                result.fold({ error -> currentState().copy(loadingFirstPage = false, loadingNextPage = false, error = error) }) { records ->
                    loadedPages = page
                    // A first page replaces the items; a later page appends to those held when its
                    // load began.
                    val items = (if (firstPage) emptyList() else current.items) + records.records
                    // With pageSize 20, page 3 and totalCount 55, 60 >= 55 completes. An empty
                    // page completes too.
                    PaginationResult(items, filter, completed = records.records.isEmpty() || page * pageSize >= records.totalCount)
                }
            }
            .onErrorReturn { error -> currentState().copy(loadingFirstPage = false, loadingNextPage = false, error = error) }
            .subscribeOn(AppScheduler.IO)
    }

    fun currentState(): PaginationResult<T, F> = stateSubject.value!!

    fun isLoading(): Boolean = currentState().let { it.loadingFirstPage || it.loadingNextPage }

    fun lastResult(): PaginationResult<T, F> = currentState()

    fun records(): Observable<PaginationResult<T, F>> = stateSubject.hide()

    fun nextPage(): Observable<Unit> = Observable.fromCallable(RequestNextPage(this))

    /**
     * Nothing is sent until the returned Observable is subscribed.
     */
    fun refresh(): Observable<Unit> = Observable.fromCallable { inputSubject.onNext(Input.Refresh) }

    fun onCleared() = disposables.dispose()
}
