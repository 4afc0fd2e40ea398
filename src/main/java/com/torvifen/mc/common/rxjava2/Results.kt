package com.torvifen.mc.common.rxjava2

import com.torvifen.mc.model.mc.Page
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcError
import com.torvifen.mc.model.result.toMcSuccess
import io.reactivex.Observable
import io.reactivex.Scheduler

/**
 * Emits the value as one success result, then completes.
 */
fun <T> justResult(value: T): Observable<McResult<T>> = Observable.just(value.toMcSuccess())

/**
 * Own JVM name because this extension and the function above both compile to a static
 * justResult(Object) and would clash.
 */
@JvmName("justResultOf")
fun <T> T.justResult(): Observable<McResult<T>> = justResult(this)

/**
 * The throwable goes out as an item, not as a stream error, so the stream completes normally.
 */
fun <T> justExceptionResult(t: Throwable): Observable<McResult<T>> = Observable.just(t.toMcError())

/** Runs block when subscribed, on scheduler if given; an exception it throws becomes an error result. */
fun <T> fromCallableResult(scheduler: Scheduler? = null, block: () -> T): Observable<McResult<T>> =
    Observable.fromCallable { block() }.mapToResult().let { if (scheduler != null) it.subscribeOn(scheduler) else it }

/** Runs block when subscribed, where subscribed, for callers that pass it as a value. */
fun <T> fromCallableResult(block: () -> T): Observable<McResult<T>> = fromCallableResult(null, block)

/** Maps a success; an exception the mapper throws becomes an error result, errors pass through. */
fun <T, R> Observable<McResult<T>>.successMap(mapper: (T) -> R): Observable<McResult<R>> =
    map { result -> result.fold({ it.toMcError<R>() }) { value -> try { mapper(value).toMcSuccess() } catch (e: Throwable) { e.toMcError() } } }

/**
 * Errors skip mapper and go on as one-item streams; flatMap merges the inner streams, so their
 * results may interleave.
 */
fun <T, R> Observable<McResult<T>>.successFlatMap(mapper: (T) -> Observable<McResult<R>>): Observable<McResult<R>> =
    flatMap { result -> result.fold({ Observable.just(it.toMcError<R>()) }, mapper) }

/**
 * Like successFlatMap, but each inner stream completes before the next input's starts, so results
 * keep input order.
 */
fun <T, R> Observable<McResult<T>>.successConcatMap(mapper: (T) -> Observable<McResult<R>>): Observable<McResult<R>> =
    concatMap { result -> result.fold({ Observable.just(it.toMcError<R>()) }, mapper) }

/**
 * For each input, one request at a time: onStart runs before it on the main thread, the request
 * runs on the IO scheduler, and onStop runs on the main thread when its result comes.
 */
fun <T, R> Observable<T>.triggerResult(onStart: () -> Unit, onStop: () -> Unit, request: (T) -> Observable<McResult<R>>): Observable<McResult<R>> =
    observeOn(AppScheduler.main)
        .doOnNext { onStart() }
        .observeOn(AppScheduler.IO)
        .concatMap { request(it).take(1) }
        .observeOn(AppScheduler.main)
        .doOnNext { onStop() }

/** Maps each record of a page, leaving out the records the mapper maps to null. */
fun <T, R> Observable<McResult<Page<T>>>.successPageMap(mapper: (T) -> R?): Observable<McResult<Page<R>>> =
    successMap { page -> Page(page.totalCount, page.records.mapNotNull(mapper), page.count) }
