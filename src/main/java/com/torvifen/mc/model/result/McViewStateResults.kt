package com.torvifen.mc.model.result

/** A view state result from a state or the error met: the error wins when there is one. */
@Suppress("UNCHECKED_CAST")
fun <T> McViewStateResult(viewState: T?, exception: Throwable?): McViewStateResult<T> =
    if (exception != null) McViewStateResult.Error(exception) else McViewStateResult.Success(viewState as T)

/** The state of a success, null for an error. */
val <T> McViewStateResult<T>.viewState: T? get() = (this as? McViewStateResult.Success)?.viewState

/** The error of an error result, null for a success. */
val McViewStateResult<*>.exception: Throwable? get() = (this as? McViewStateResult.Error)?.error
