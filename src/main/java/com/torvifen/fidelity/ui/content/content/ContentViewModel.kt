/*
 * Loads a content section for ContentFragment: init builds one ViewStateSubject from the
 * repository call for that id, and getViewState hands out its results.
 */
package com.torvifen.fidelity.ui.content.content

import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.model.mc.Content
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.fi.FiLoyaltyRepository
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject

/** A content section and its pages, loaded once [init] gives its id. */
class ContentViewModel @Inject constructor(private val repository: FiLoyaltyRepository) : BaseViewModel() {
    private var viewStateSubject: ViewStateSubject<Content>? = null

    fun init(contentId: Long) {
        // Only the first call builds the subject, so any later id is ignored; the merge keeps its
        // first argument and drops the second.
        if (viewStateSubject == null) viewStateSubject = ViewStateSubject({ repository.getContent(contentId) }) { loaded, _ -> loaded }
    }

    /**
     * Calling this before init throws IllegalArgumentException from requireNotNull.
     */
    fun getViewState(): Observable<McViewStateResult<Content>> = requireNotNull(viewStateSubject).viewStateResults

    override fun onCleared() {
        viewStateSubject?.onCleared()
        super.onCleared()
    }
}
