package com.torvifen.mc.ui.orders

import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.mc.McOrdersRepository
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject

/** The customer's latest orders, reloaded on refresh. */
class McOrdersViewModel @Inject constructor(repository: McOrdersRepository) : BaseViewModel() {
    private val viewStateSubject = ViewStateSubject({ repository.getOrders(LIMIT).successMap { McOrdersViewState(false, it) } }) { loaded, _ -> loaded }

    val viewState: Observable<McViewStateResult<McOrdersViewState>> get() = viewStateSubject.viewStateResults

    fun refresh(): Observable<McResult<Unit>> = viewStateSubject.refresh()

    override fun onCleared() {
        viewStateSubject.onCleared()
        super.onCleared()
    }

    private companion object {
        const val LIMIT = 50
    }
}
