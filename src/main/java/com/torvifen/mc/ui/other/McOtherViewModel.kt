package com.torvifen.mc.ui.other

import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.mc.OtherFeature
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.fi.FiLoyaltyRepository
import com.torvifen.mc.repository.mc.McCommonRepository
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject

/** The entries of the "other" menu: the app's screens, then the program's content sections, then logging out. */
class McOtherViewModel @Inject constructor(repository: FiLoyaltyRepository, private val common: McCommonRepository) : BaseViewModel() {
    private val viewStateSubject = ViewStateSubject({
        // The order matters: OtherAdapter gives the last entry the logout layout, so Logout must
        // stay last. Content sections keep the order that getContents returns.
        repository.getContents().successMap { contents ->
            listOf(OtherFeature.MyProfile, OtherFeature.MyId, OtherFeature.Credit, OtherFeature.PointsPrograms, OtherFeature.Gallery, OtherFeature.News, OtherFeature.SalesPoints) +
                contents.map { OtherFeature.Content(it.id, it.title) } +
                OtherFeature.DeleteAccount + OtherFeature.Logout
        }
    }) { loaded, _ -> loaded }

    fun getViewState(): Observable<McViewStateResult<List<OtherFeature>>> = viewStateSubject.viewStateResults

    /** Forgets the session that signing in stored on this device (the server has no logout). */
    fun logout() = fromCallableResult { common.preferences.clearConfiguration() }

    override fun onCleared() {
        // The subject is cleared before the base class clears its own state.
        viewStateSubject.onCleared()
        super.onCleared()
    }
}
