package com.torvifen.mc.repository.mc

import com.torvifen.cassanova.mobile.commerce.entity.impl.FidelityCustomer
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable

/** Sends back the customer with the validated lottery code (null clears it). */
internal class LotteryCodeUpdateMapper(private val repository: McProfileRepository, private val lotteryCode: String?) : (FidelityCustomer) -> Observable<McResult<Unit>> {

    /**
     * Only the lottery code changes. A customer whose `customer` is null is sent back with it
     * still null.
     */
    override fun invoke(customer: FidelityCustomer): Observable<McResult<Unit>> =
        repository.network.profile.updateCustomer(customer.copy(customer = customer.customer?.copy(lotteryCode = lotteryCode)))
}
