/*
 * Keeps the program's gallery images as paged query results from the repository, 50 per page.
 * requestGallery asks the query subject to refresh, and onCleared releases it.
 */
package com.torvifen.fidelity.ui.gallery

import com.torvifen.mc.common.rxjava2.QuerySubject
import com.torvifen.mc.model.mc.GalleryImage
import com.torvifen.mc.model.result.McQueryResult
import com.torvifen.mc.repository.fi.FiLoyaltyRepository
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject

/** The program's pictures, loaded when the view model is made and again on request. */
class GalleryViewModel @Inject constructor(repository: FiLoyaltyRepository) : BaseViewModel() {
    /**
     * The query takes no filter, so its third parameter, typed Unit, is ignored and only the page
     * and page size reach the repository.
     */
    private val querySubject = QuerySubject<GalleryImage, Unit>(PAGE_SIZE) { page, pageSize, _ -> repository.getGallery(page, pageSize) }

    val gallery: Observable<McQueryResult<GalleryImage>> get() = querySubject.records()

    fun requestGallery() {
        querySubject.refresh().subscribe().let(disposables::add)
    }

    override fun onCleared() {
        querySubject.onCleared()
        super.onCleared()
    }

    private companion object {
        const val PAGE_SIZE = 50
    }
}
