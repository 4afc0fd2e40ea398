package com.torvifen.mc.ui.tsPay

import com.torvifen.mc.common.rxjava2.justExceptionResult
import com.torvifen.mc.model.mc.McPrepaymentType
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.repository.mc.McOrderPayedRepository
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject

/** Paying an order on TsPay's page: a payment that went through is told to the server. */
class TsPayViewModel @Inject constructor(private val orderPayedRepository: McOrderPayedRepository) : BaseViewModel() {
    /**
     * A failed page result passes on as an error without calling the server. Only a success
     * records the payment as TSPAY.
     */
    fun orderPayedTsPay(orderId: String, pageResult: McResult<Unit>): Observable<McResult<Unit>> =
        pageResult.fold({ justExceptionResult(it) }) { orderPayedRepository.orderPayed(orderId, McPrepaymentType.TSPAY) }
}
