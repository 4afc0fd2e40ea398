/*
 * Provides the customer's My Id view state, derived from the customer record. refresh loads it
 * again, and onCleared releases the subject.
 */
package com.torvifen.fidelity.ui.myId

import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.mc.McCommonRepository
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject

/** The customer's name and id, for the QR code shown at the till. */
class MyIdViewModel @Inject constructor(repository: McCommonRepository) : BaseViewModel() {
    /**
     * The loader is a lambda, so each load makes a new getCustomer call and maps its result to the
     * view state through successMap.
     */
    private val viewStateSubject = ViewStateSubject({ repository.getCustomer().successMap(MyIdViewState::fromCustomer) }, MyIdViewStateKeepFirst)

    fun getViewState(): Observable<McViewStateResult<MyIdViewState>> = viewStateSubject.viewStateResults

    fun refresh() {
        viewStateSubject.refresh().subscribe().let(disposables::add)
    }

    override fun onCleared() {
        viewStateSubject.onCleared()
        super.onCleared()
    }
}
