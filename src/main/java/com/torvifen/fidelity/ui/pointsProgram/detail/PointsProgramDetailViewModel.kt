/*
 * Holds one points program's detail view state, created by the first init call with its id.
 */
package com.torvifen.fidelity.ui.pointsProgram.detail

import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.model.mc.PointsProgramDetail
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.fi.FiLoyaltyRepository
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject

/** One points program, loaded once [init] gives its id. */
class PointsProgramDetailViewModel @Inject constructor(private val repository: FiLoyaltyRepository) : BaseViewModel() {
    private var viewStateSubject: ViewStateSubject<PointsProgramDetail>? = null

    fun init(pointsProgramId: Long) {
        // Only the first id is kept; later calls leave the existing subject in place.
        if (viewStateSubject == null) viewStateSubject = ViewStateSubject({ repository.getPointsProgramDetail(pointsProgramId) }, FirstDetailSelector)
    }

    /**
     * Before init, requireNotNull throws IllegalArgumentException.
     */
    fun getViewState(): Observable<McViewStateResult<PointsProgramDetail>> = requireNotNull(viewStateSubject).viewStateResults

    fun refresh() {
        // Before init, this does nothing instead of throwing.
        viewStateSubject?.refresh()?.subscribe()?.let(disposables::add)
    }

    override fun onCleared() {
        // Null-checked, so a view model that never got an id still clears without error.
        viewStateSubject?.onCleared()
        super.onCleared()
    }
}
