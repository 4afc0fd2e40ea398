package com.torvifen.mc.repository.mc

import com.torvifen.mc.common.rxjava2.justExceptionResult
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable

/** The result of a customer update: value when the server saved the customer, else an error. */
internal fun <T> customerMapToResult(updated: Boolean, value: T): Observable<McResult<T>> =
    if (updated) justResult(value) else justExceptionResult(Throwable("The customer was not updated"))
