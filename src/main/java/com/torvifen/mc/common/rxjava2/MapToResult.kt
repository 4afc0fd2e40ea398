/*
 * Wraps each item an observable emits, optionally mapped first, as a success result, and replaces
 * an upstream error with one final error item.
 */
package com.torvifen.mc.common.rxjava2

import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcError
import com.torvifen.mc.model.result.toMcSuccess
import io.reactivex.Observable

fun <T> Observable<T>.mapToResult(): Observable<McResult<T>> {
    return map { it.toMcSuccess() }
        .onErrorReturn { t -> t.toMcError() }
}

fun <T, R> Observable<T>.mapToResult(mapper: (T) -> R): Observable<McResult<R>> =
    map { mapper(it).toMcSuccess() }
        .onErrorReturn { t -> t.toMcError() }
