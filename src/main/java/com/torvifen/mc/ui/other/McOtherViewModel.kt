package com.torvifen.mc.ui.other

import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.mc.OtherFeature
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.fi.FiLoyaltyRepository
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject

/** The entries of the "other" menu: the app's screens, then the program's content sections. */
class McOtherViewModel @Inject constructor(repository: FiLoyaltyRepository) : BaseViewModel() {
    private val viewStateSubject = ViewStateSubject({
        repository.getContents().successMap { contents ->
            listOf(OtherFeature.MyProfile, OtherFeature.MyId, OtherFeature.Credit, OtherFeature.PointsPrograms, OtherFeature.Gallery, OtherFeature.News, OtherFeature.SalesPoints) +
                contents.map { OtherFeature.Content(it.id, it.title) } +
                OtherFeature.DeleteAccount
        }
    }) { loaded, _ -> loaded }

    fun getViewState(): Observable<McViewStateResult<List<OtherFeature>>> = viewStateSubject.viewStateResults

    override fun onCleared() {
        viewStateSubject.onCleared()
        super.onCleared()
    }
}
