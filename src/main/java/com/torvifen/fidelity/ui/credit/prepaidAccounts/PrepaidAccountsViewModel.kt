/*
 * Exposes the customer's prepaid accounts as a stream of view-state results loaded through the
 * repository. refreshPrepaidAccounts asks for a new load, and onCleared releases the subject
 * before the base class clears.
 */
package com.torvifen.fidelity.ui.credit.prepaidAccounts

import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.model.fi.FiPrepaidAccount
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.fi.FiLoyaltyRepository
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject

/** The customer's prepaid accounts, shared by the screens of the credit graph. */
class PrepaidAccountsViewModel @Inject constructor(repository: FiLoyaltyRepository) : BaseViewModel() {
    private val viewStateSubject = ViewStateSubject(repository::getPrepaidAccounts, KeepFirstList)

    /**
     * Renames the getter on the JVM so it does not clash with the explicit getViewState() below,
     * which would otherwise have the same signature.
     */
    @get:JvmName("viewStateResults")
    val viewState: Observable<McViewStateResult<List<FiPrepaidAccount>>> get() = viewStateSubject.viewStateResults

    fun getViewState(): Observable<McViewStateResult<List<FiPrepaidAccount>>> = viewState

    fun refreshPrepaidAccounts() {
        viewStateSubject.refresh().subscribe().let(disposables::add)
    }

    override fun onCleared() {
        viewStateSubject.onCleared()
        super.onCleared()
    }
}
