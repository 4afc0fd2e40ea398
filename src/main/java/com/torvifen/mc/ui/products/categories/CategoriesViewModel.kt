package com.torvifen.mc.ui.products.categories

import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.rxjava2.QuerySubject
import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.fi.FiAccount
import com.torvifen.mc.model.mc.Category
import com.torvifen.mc.model.mc.ConfigureSalesPoints
import com.torvifen.mc.model.result.McQueryResult
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.fi.FiSalesPointsRepository
import com.torvifen.mc.repository.mc.McProductsRepository
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject

/** The categories of the sales point the user buys from, and the sales points to change to. */
class CategoriesViewModel @Inject constructor(
    private val repository: McProductsRepository,
    private val salesPointsRepository: FiSalesPointsRepository
) : BaseViewModel() {
    /**
     * Pages of PAGE_SIZE categories; the Unit filter is ignored by the query.
     */
    private val querySubject = QuerySubject<Category, Unit>(PAGE_SIZE) { page, pageSize, _ -> repository.getCategories(page, pageSize) }
    /**
     * The cities of the account, read again on each view state request.
     */
    private val viewStateSubject = ViewStateSubject<List<FiAccount.SalesPoint>>({ salesPointsRepository.getAccount().successMap { it.cities } }, { first, _ -> first })

    /** The multi-point build keeps one sales point; this app lets the user change it. */
    fun isMpApp() = false

    /** "name;city" of the sales point, again after each change. */
    fun getSalesPointName(): Observable<McResult<Nullable<String>>> =
        repository.salesPointChanged.switchMap {
            // A point with no city gives "name;" (e.g. "North;"). No point gives Nullable(null).
            salesPointsRepository.getBuyFromSalesPoint().successMap { Nullable(it.value?.let { point -> "${point.name};${point.city.orEmpty()}" }) }
        }

    fun getCategories(): Observable<McQueryResult<Category>> = querySubject.records()

    fun refresh(): Observable<Unit> = querySubject.refresh()

    fun loadMore(): Observable<Unit> = querySubject.nextPage()

    /** The cities' sales points. */
    fun getViewState(): Observable<McViewStateResult<List<FiAccount.SalesPoint>>> = viewStateSubject.viewStateResults

    /**
     * Makes the sales point the one the user buys from; the name and the categories follow. The
     * dialog asking it closes at once, so the change outlives this model.
     */
    fun setSalesPoint(salesPointId: Long, description: String) {
        // The subscription is not added to the model's disposables, so onCleared does not cancel
        // it.
        configureSalesPoints(salesPointId).subscribe()
    }

    /**
     * The cart is cleared first; configuring the sales point is chained on that result.
     */
    fun clearCartAndConfigureSalesPoints(salesPointId: Long) =
        salesPointsRepository.clearCart().successConcatMap { configureSalesPoints(salesPointId) }

    /**
     * salesPointChanged fires inside result.map, and getSalesPointName's switchMap then looks the
     * name up again.
     */
    private fun configureSalesPoints(salesPointId: Long) =
        salesPointsRepository.configureSalesPoints(ConfigureSalesPoints(salesPointId, true)).successMap { result ->
            result.map { repository.salesPointChanged.onNext(Unit) }
        }

    /**
     * Both subjects are released before the base class clears its disposables.
     */
    override fun onCleared() {
        querySubject.onCleared()
        viewStateSubject.onCleared()
        super.onCleared()
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
