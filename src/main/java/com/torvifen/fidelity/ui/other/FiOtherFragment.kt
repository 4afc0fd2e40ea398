/*
 * Turns each option chosen on the other menu into an Observable<McResult<Unit>>. Most options open
 * a screen through navigateTo, which calls navigator.goTo inside fromCallableResult with
 * AppScheduler.main. Logout first calls the view model's logout and then chains navigation to the
 * welcome screen with successConcatMap.
 */
package com.torvifen.fidelity.ui.other

import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.model.mc.OtherFeature
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.other.McOtherFragment
import io.reactivex.Observable

class FiOtherFragment : McOtherFragment() {

    override fun onFeatureSelected(feature: OtherFeature): Observable<McResult<Unit>> {
        // Any feature type not listed here falls through to else, which returns justResult(Unit)
        // and does not navigate. Logout is the only branch that calls the view model before it
        // navigates.
        return when (feature) {
            is OtherFeature.Gallery -> navigateTo(Screen.FiScreen.GalleryScreen.Gallery)
            is OtherFeature.SalesPoints -> navigateTo(Screen.FiScreen.SalesPointsScreen.SalesPoints)
            is OtherFeature.News -> navigateTo(Screen.FiScreen.NewsScreen.News)
            is OtherFeature.MyId -> navigateTo(Screen.FiScreen.OtherScreen.MyId)
            is OtherFeature.MyProfile -> navigateTo(Screen.McScreen.ProfileScreen.Profile)
            is OtherFeature.Credit -> navigateTo(Screen.FiScreen.OtherScreen.Credit)
            is OtherFeature.Content -> navigateTo(Screen.FiScreen.OtherScreen.Content(feature.contentId))
            is OtherFeature.PointsPrograms -> navigateTo(Screen.FiScreen.OtherScreen.PointsPrograms)
            is OtherFeature.DeleteAccount -> navigateTo(Screen.McScreen.OtherScreen.DeleteAccount)
            is OtherFeature.Logout -> viewModel.logout().successConcatMap { navigateTo(Screen.McScreen.AuthScreen.Welcome) }
            else -> justResult(Unit)
        }
    }

    /**
     * Gives every navigation branch the Observable<McResult<Unit>> type that onFeatureSelected
     * returns, and passes AppScheduler.main to fromCallableResult along with the navigator call.
     */
    fun navigateTo(screen: Screen): Observable<McResult<Unit>> {
        return fromCallableResult(AppScheduler.main) {
            navigator.goTo(screen)
        }
    }
}
