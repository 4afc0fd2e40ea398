/*
 * Backs the home screen with three things: the account as a view state, the name of the sales
 * point the user buys from, and the calls that make a city's sales point the one to buy from. The
 * name is the point's name and city joined by a semicolon, so a point Centro in Roma gives
 * Centro;Roma, and one with no city gives Centro;. Configuring passes a validation failure through
 * as Left and turns a success into Unit.
 */
package com.torvifen.fidelity.ui.home

import androidx.lifecycle.ViewModel
import arrow.core.Either
import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.fi.FiAccount
import com.torvifen.mc.model.fi.FiSalesPointValidation
import com.torvifen.mc.model.mc.ConfigureSalesPoints
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.fi.FiSalesPointsRepository
import io.reactivex.Observable
import javax.inject.Inject

class HomeViewModel @Inject constructor(private val repository: FiSalesPointsRepository) : ViewModel() {
    private val viewStateSubject = ViewStateSubject(repository::getAccount, KeepFirstAccount)

    fun getViewState(): Observable<McViewStateResult<FiAccount>> = viewStateSubject.viewStateResults

    /** "name;city" of the sales point the user buys from, null before a choice. */
    fun getSalesPointName(): Observable<McResult<Nullable<String>>> =
        repository.getBuyFromSalesPoint().successMap { Nullable(it.value?.let { point -> "${point.name};${point.city.orEmpty()}" }) }

    /** Makes the city's sales point the one the user buys from. */
    fun configureSalesPoints(salesPointId: Long): Observable<McResult<Either<FiSalesPointValidation, Unit>>> =
        repository.configureSalesPoints(ConfigureSalesPoints(salesPointId, true)).successMap { result -> result.map { } }

    /**
     * Clears the cart first and chains the configuration after it through successConcatMap.
     */
    fun clearCartAndConfigureSalesPoints(salesPointId: Long) = repository.clearCart().successConcatMap { configureSalesPoints(salesPointId) }

    override fun onCleared() = viewStateSubject.onCleared()
}
