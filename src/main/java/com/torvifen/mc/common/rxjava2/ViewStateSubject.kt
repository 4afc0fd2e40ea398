package com.torvifen.mc.common.rxjava2

import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.model.result.toMcSuccess
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/**
 * The state of a screen, loaded from `source` on creation and on [refresh], and changed by
 * [update]. A state loaded while one is shown is combined with it as combine(loaded, shown).
 */
class ViewStateSubject<T>(private val source: () -> Observable<McResult<T>>, internal val combine: (T, T) -> T) {
    private val disposables = CompositeDisposable()
    /**
     * BehaviorSubject replays the last state to each new subscriber, so a screen that subscribes
     * late still gets it.
     */
    internal val subject = BehaviorSubject.create<McViewStateResult<T>>()

    /** The last state a [unnamed.ViewStateUpdater] was given, before it was combined with the one shown. */
    internal var state: T? = null

    /** The state shown, null before the first load. */
    val viewState: T? get() = (subject.value as? McViewStateResult.Success)?.viewState

    /**
     * hide() keeps subscribers from casting back to the subject and pushing states themselves.
     */
    val viewStateResults: Observable<McViewStateResult<T>> get() = subject.hide()

    init {
        // The first load starts at construction; onCleared disposes it if it is still running.
        refresh().subscribe().let(disposables::add)
    }

    fun getViewState(): Observable<McViewStateResult<T>> = viewStateResults

    /** Loads the state again; the result is Unit or the error met. */
    fun refresh(): Observable<McResult<Unit>> = source().take(1).map { result ->
        result.fold({ error ->
            subject.onNext(McViewStateResult.Error(error))
            // The error replaces the state shown, so viewState is null afterwards and the next
            // load is not combined with anything.
            McResult.Error(error)
        }) { loaded ->
            subject.onNext(McViewStateResult.Success(viewState?.let { combine(loaded, it) } ?: loaded))
            Unit.toMcSuccess()
        }
    }

    /** Changes the state shown; nothing before the first load. */
    fun update(block: (T) -> T): Observable<McResult<Unit>> = fromCallableResult {
        // block runs inside fromCallableResult, so an exception it throws becomes an error result
        // and the subject is left unchanged.
        viewState?.let { subject.onNext(McViewStateResult.Success(block(it))) }
        Unit
    }

    fun updateViewState(block: (T) -> T): Observable<McResult<Unit>> = update(block)

    /**
     * Disposes only the load started at construction; streams from refresh and update belong to
     * their subscribers.
     */
    fun onCleared() = disposables.dispose()
}
