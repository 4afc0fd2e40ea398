package com.torvifen.mc.repository.mc

import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable

/** A saved lottery code is a saved customer. */
internal object LotteryCodeResultMapper : (Unit) -> Observable<McResult<Unit>> {
    /**
     * There is no server flag to check here, so this is always a success.
     */
    override fun invoke(value: Unit): Observable<McResult<Unit>> = customerMapToResult(true, value)
}
