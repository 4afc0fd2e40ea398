/*
 * Passes history reads, saves and deletes straight to the repository and holds the filter text
 * that the fragment pushes while the user types.
 */
package com.torvifen.mc.ui.products.search

import com.torvifen.mc.common.Nullable
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.repository.mc.McProductsRepository
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

class SearchProductsViewModel @Inject constructor(private val repo: McProductsRepository) : BaseViewModel() {
    val filterSubject: BehaviorSubject<Nullable<String>> =
        BehaviorSubject.create<Nullable<String>>().also {
            // Seeded with an empty Nullable so the history stream receives a filter value at once,
            // before any typing.
            it.onNext(Nullable(null))
        }

    fun getSearchHistory(): Observable<McResult<List<String>>> =
        this.repo.getSearchHistory(filterSubject.toSerialized())

    fun saveSearch(search: String): Observable<McResult<Unit>> =
        this.repo.saveSearch(search)

    fun delete(search: String): Observable<McResult<Unit>> =
        this.repo.deleteSearch(search)
}
