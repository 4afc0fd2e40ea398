/*
 * Drives a paged query. Filter changes and page numbers flow through behavior subjects, each page
 * is loaded from source in request order, and every outcome is folded into the latest query result
 * that records() replays. A filter change emits Loading and asks for page 1, while nextPage and
 * refresh only push page numbers chosen from the current result. Work runs on the IO scheduler,
 * and onCleared stops the internal subscriptions.
 */
package com.torvifen.mc.common.rxjava2

import com.torvifen.mc.common.Nullable
import com.torvifen.mc.model.mc.Page
import com.torvifen.mc.model.result.McQueryResult
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/**
 * Pages are numbered from 1; source gets the page number together with the page size and current
 * filter.
 */
class QuerySubject<T, F>(internal val pageSize: Int = 10, private val filter: F? = null, internal val source: (page: Int, pageSize: Int, F?) -> Observable<McResult<Page<T>>>) {

    private val disposables = CompositeDisposable()
    /**
     * Latest combined result. result(...) merges each page into it, so it also supplies lastPage
     * and allDownloaded for paging decisions.
     */
    internal val querySubject: BehaviorSubject<McQueryResult<T>> = BehaviorSubject.create()
    /**
     * Wrapped because RxJava 2 subjects reject null items and the filter may be null. Seeding it
     * with the constructor filter makes the init subscription load page 1 right away.
     */
    internal val filterSubject: BehaviorSubject<Nullable<F>> = BehaviorSubject.create<Nullable<F>>().apply {
        this.onNext(Nullable(filter))
    }
    internal val pageSubject: BehaviorSubject<Int> = BehaviorSubject.create()

    init {
        // Every new filter restarts the query from the first page
        disposables.add(
            filterSubject
                .subscribeOn(AppScheduler.IO)
                .observeOn(AppScheduler.IO)
                .subscribe {
                    querySubject.onNext(McQueryResult.Loading)
                    pageSubject.onNext(1)
                }
        )
        disposables.add(
            pageSubject
                .concatMap { page ->
                    // A page of a filter changed since its request is dropped; the new filter's page 1 follows
                    val filter = filterSubject.value?.value
                    // concatMap makes a later page wait until the earlier source completes. Errors
                    // become an Error result inside this inner chain, so the page subscription
                    // survives and later pages can still be requested.
                    source(page, pageSize, filter)
                        .concatMap { result -> querySubject.value?.takeIf { filter == filterSubject.value?.value }?.result(page, pageSize, result, filter)?.let { Observable.just(it) } ?: Observable.empty() }
                        .onErrorReturn { error -> McQueryResult.Error(error) }
                        .doOnNext { newQuery -> querySubject.onNext(newQuery) }
                }
                .subscribeOn(AppScheduler.IO)
                .subscribe()
        )
    }

    /**
     * Nothing is pushed until the returned observable is subscribed; the same holds for nextPage
     * and refresh.
     */
    fun filter(filter: F?): Observable<Unit> =
        Observable.fromCallable {
            filterSubject.onNext(Nullable(filter))
        }.subscribeOn(AppScheduler.IO)

    fun nextPage(): Observable<Unit> =
        Observable.fromCallable {
            val querySubjectValue = querySubject.value
            // With no result yet, or an error with no earlier query, paging starts over at page 1.
            // Otherwise, for example, lastPage 3 with more pages left requests page 4.
            if (querySubjectValue == null || (querySubjectValue is McQueryResult.Error && querySubjectValue.lastQuery == null))
                pageSubject.onNext(1)
            // Nothing is requested while loading or once all pages are downloaded
            else if (querySubjectValue !is McQueryResult.Loading && !querySubjectValue.allDownloaded)
                pageSubject.onNext(querySubjectValue.lastPage + 1)
        }.subscribeOn(AppScheduler.IO)

    fun records(): Observable<McQueryResult<T>> =
        querySubject.toSerialized().subscribeOn(AppScheduler.IO)

    /**
     * Reloads the last loaded page, or page 1 when that is 0, rather than the next one. Unlike
     * nextPage, it also fires while loading or after every page is downloaded.
     */
    fun refresh(): Observable<Unit> =
        Observable.fromCallable {
            val querySubjectValue = querySubject.value
            if (querySubjectValue == null)
                pageSubject.onNext(1)
            else if (querySubjectValue is McQueryResult.Error && querySubjectValue.lastQuery == null)
                pageSubject.onNext(1)
            else
                pageSubject.onNext(querySubjectValue.lastPage.coerceAtLeast(1))
        }.subscribeOn(AppScheduler.IO)

    /**
     * Stops both internal subscriptions; after this, filter, nextPage and refresh no longer
     * trigger loads.
     */
    fun onCleared() {
        disposables.dispose()
    }

}
