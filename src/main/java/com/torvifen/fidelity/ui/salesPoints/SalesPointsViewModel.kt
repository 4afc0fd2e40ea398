/*
 * Holds the sales points screen state in a ViewStateSubject and sends the user's changes to
 * FiSalesPointsRepository. The first state is built by loading the sales points with a permission
 * callback, mapping them to a view state, then setting each point's notify flag from the stored
 * configurations. Changes go through updateViewState, and configureSalesPoints submits whatever
 * state is current. getViewState must be called before updateViewState, updateNotification or
 * configureSalesPoints, because all three use the lateinit subject.
 */
package com.torvifen.fidelity.ui.salesPoints

import androidx.lifecycle.ViewModel

import arrow.core.Either

import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.justExceptionResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.fi.FiSalesPointValidation
import com.torvifen.mc.model.mc.AuthState
import com.torvifen.mc.model.mc.Permission
import com.torvifen.mc.model.mc.Permissions
import com.torvifen.mc.model.result.McException
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.fi.FiSalesPointsRepository

import io.reactivex.Observable

import javax.inject.Inject

import unnamed.SalesPointNotificationUpdate
import unnamed.SalesPointsToViewState
import unnamed.ViewStateDefaultFunction

class SalesPointsViewModel @Inject constructor(private val repository: FiSalesPointsRepository): ViewModel() {
    /**
     * Created on the first getViewState call; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewStateSubject: ViewStateSubject<SalesPointsViewState>

    fun getViewState(permissionsSource: (List<Permission.Requested>) -> Observable<McResult<Permissions>>): Observable<McViewStateResult<SalesPointsViewState>> {
        // Only the first caller's permissionsSource is kept; later calls return the existing
        // stream and ignore their argument.
        if (!::viewStateSubject.isInitialized) {
            viewStateSubject = ViewStateSubject({ getObservableViewState(permissionsSource) }, ViewStateDefaultFunction)
        }
        return viewStateSubject.viewStateResults
    }

    /**
     * notify is true only when some configuration has the same sales point id and isNotifyingMe
     * set; for example, a point with no matching configuration gets false.
     */
    private fun getObservableViewState(permissionsSource: (List<Permission.Requested>) -> Observable<McResult<Permissions>>) = repository
        .getSalesPoints(permissionsSource)
        .successMap(SalesPointsToViewState)
        .successConcatMap { viewState ->
            repository.getSalesPointConfigurations().successMap { configurations ->
                viewState.copy(salesPoints = viewState.salesPoints.map { salesPoint ->
                    salesPoint.copy(notify = configurations.any { it.idSalesPoint == salesPoint.id && it.isNotifyingMe })
                })
            }
        }

    /** Shows the switch's new position and saves it on the server. */
    fun updateNotification(event: SalesPointsAdapter.Event.Notification): Observable<McResult<Unit>> =
        updateViewState(SalesPointNotificationUpdate(event))
            .successConcatMap { repository.updateNotifications(event.salesPointId, event.notify) }

    /**
     * The configuration is chained after the cart clear through successConcatMap, so it is reached
     * through the clear's success.
     */
    fun clearCartAndConfigureSalesPoints(): Observable<McResult<Either<FiSalesPointValidation, AuthState>>> = repository
        .clearCart()
        .successConcatMap { configureSalesPoints() }

    /**
     * With no view state yet, the repository is not called and a NullField("viewState") exception
     * result is returned.
     */
    fun configureSalesPoints(): Observable<McResult<Either<FiSalesPointValidation, AuthState>>> = viewStateSubject
        .viewState
        ?.let { repository.configureSalesPoints(it.toConfigureSalesPoints()) }
        ?: justExceptionResult(McException.NullField("viewState"))

    fun refresh() = repository.updateConfiguration()

    fun updateViewState(block: (SalesPointsViewState) -> SalesPointsViewState) = viewStateSubject.update(block)

    /**
     * The subject is cleared only if getViewState ever created it.
     */
    override fun onCleared() {
        super.onCleared()
        if (::viewStateSubject.isInitialized) {
            viewStateSubject.onCleared()
        }
    }
}
