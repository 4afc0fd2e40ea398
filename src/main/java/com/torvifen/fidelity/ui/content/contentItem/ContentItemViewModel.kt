/*
 * Loads one content page: init builds one ViewStateSubject from the repository call for that id,
 * and getViewState hands out its results.
 */
package com.torvifen.fidelity.ui.content.contentItem

import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.model.mc.Content
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.fi.FiLoyaltyRepository
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject

/** One content page, loaded once [init] gives its id. */
class ContentItemViewModel @Inject constructor(private val repository: FiLoyaltyRepository) : BaseViewModel() {
    private var viewStateSubject: ViewStateSubject<Content.Item>? = null

    fun init(contentItemId: Long) {
        // Only the first call builds the subject, so any later id is ignored; KeepFirstItem is
        // passed where ContentViewModel passes a lambda.
        if (viewStateSubject == null) viewStateSubject = ViewStateSubject({ repository.getContentItem(contentItemId) }, KeepFirstItem)
    }

    /**
     * Calling this before init throws IllegalArgumentException from requireNotNull.
     */
    fun getViewState(): Observable<McViewStateResult<Content.Item>> = requireNotNull(viewStateSubject).viewStateResults

    override fun onCleared() {
        viewStateSubject?.onCleared()
        super.onCleared()
    }
}
