package com.torvifen.mc.ui.products.products

import com.torvifen.mc.common.rxjava2.QuerySubject
import com.torvifen.mc.model.mc.Product
import com.torvifen.mc.model.mc.ProductsFilter
import com.torvifen.mc.model.result.McQueryResult
import com.torvifen.mc.repository.mc.McProductsRepository
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject

/** The items of a category or matching a query, priced for the sales point the user buys from. */
class ProductsViewModel @Inject constructor(private val repository: McProductsRepository) : BaseViewModel() {
    /**
     * Null until init. getItems and loadMore throw before it.
     */
    private var querySubject: QuerySubject<Product, ProductsFilter>? = null

    /** Loads the first page; the filter is kept for the model's life. */
    fun init(filter: ProductsFilter?) {
        // Only the first call builds the query; a later call with another filter is ignored.
        if (querySubject == null) querySubject = QuerySubject(PAGE_SIZE, filter) { page, pageSize, productsFilter -> repository.getItems(page, pageSize, productsFilter) }
    }

    fun getItems(): Observable<McQueryResult<Product>> = querySubject!!.records()

    fun reload() {
        // Does nothing before init. The subscription is kept in disposables until the model is
        // cleared.
        querySubject?.refresh()?.subscribe()?.let(disposables::add)
    }

    fun loadMore(): Observable<Unit> = querySubject!!.nextPage()

    override fun onCleared() {
        querySubject?.onCleared()
        super.onCleared()
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
