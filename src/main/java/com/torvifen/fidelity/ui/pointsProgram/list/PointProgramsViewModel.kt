/*
 * Serves the points programs from the loyalty repository as view state results, through a
 * ViewStateSubject whose loader is getPointsPrograms.
 */
package com.torvifen.fidelity.ui.pointsProgram.list

import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.model.mc.PointsProgram
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.fi.FiLoyaltyRepository
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject

/** The points programs with the customer's balances. */
class PointProgramsViewModel @Inject constructor(repository: FiLoyaltyRepository) : BaseViewModel() {
    /**
     * The second lambda returns the loaded list and ignores its other argument.
     */
    private val viewStateSubject = ViewStateSubject(repository::getPointsPrograms) { loaded, _ -> loaded }

    fun getViewState(): Observable<McViewStateResult<List<PointsProgram>>> = viewStateSubject.viewStateResults

    fun refresh() {
        // The refresh subscription is added to disposables so it belongs to the view model.
        viewStateSubject.refresh().subscribe().let(disposables::add)
    }

    override fun onCleared() {
        viewStateSubject.onCleared()
        super.onCleared()
    }
}
