/*
 * Turns throttled clicks on a view into request results. Clicks are ignored while a request is
 * loading, the request runs on the IO scheduler, and results and the stop callback are delivered
 * on the main thread.
 */
package com.torvifen.mc.common.rxjava2

import android.view.View
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The loading flag is set on an accepted click and cleared when a result reaches the main thread,
 * so the button accepts clicks again.
 */
fun <T> View.onClickResult(
    observable: Observable<McResult<T>>,
    onStartLoading: () -> Unit,
    onStopLoading: () -> Unit
): Observable<McResult<T>> {
    // Each call creates its own flag, which only the start and stop steps of this chain share.
    val loading = AtomicBoolean(false)
    return throttleClicks()
        .filter { !loading.get() }
        .doOnNext { loading.set(true); onStartLoading() }
        .observeOn(AppScheduler.IO)
        .flatMap { observable }
        .distinctUntilChanged()
        .observeOn(AppScheduler.main)
        .doOnNext { loading.set(false); onStopLoading() }
}

/**
 * Unlike the variant above, this builds a fresh observable on every accepted click and keeps a
 * result even when it equals the previous one.
 */
fun <T> View.onClickResult(
    observableSource: () -> Observable<McResult<T>>,
    onStartLoading: () -> Unit,
    onStopLoading: () -> Unit
): Observable<McResult<T>> {
    val loading = AtomicBoolean(false)
    return throttleClicks()
        .filter { !loading.get() }
        .doOnNext { loading.set(true); onStartLoading() }
        .observeOn(AppScheduler.IO)
        .flatMap { observableSource() }
        .observeOn(AppScheduler.main)
        .doOnNext { loading.set(false); onStopLoading() }
}
