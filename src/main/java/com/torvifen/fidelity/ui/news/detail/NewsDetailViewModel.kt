/*
 * Holds one communication's detail view state, created by the first initialize call with the id to
 * load. getViewState and refresh need that call first: the subject is lateinit, and reading it
 * earlier throws.
 */
package com.torvifen.fidelity.ui.news.detail

import androidx.lifecycle.ViewModel
import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.sources.network.mp.MpCommunicationsNetworkSource
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** One communication, loaded once [initialize] names it. */
class NewsDetailViewModel @Inject constructor(private val source: MpCommunicationsNetworkSource) : ViewModel() {
    private val disposables = CompositeDisposable()
    private lateinit var viewStateSubject: ViewStateSubject<NewsDetailViewState>

    /** Loads the communication; later calls keep the one first named. */
    fun initialize(communicationId: Long) {
        // Later calls return here, so initialize(5) followed by initialize(8) still shows
        // communication 5.
        if (::viewStateSubject.isInitialized) return
        viewStateSubject = ViewStateSubject({ source.getNewsDetail(communicationId).successMap(NewsDetailViewState::fromNewsDetail) }, KeepFirstStateSelector)
    }

    fun getViewState(): Observable<McViewStateResult<NewsDetailViewState>> = viewStateSubject.viewStateResults

    /** Loads the communication again; the new state comes through [getViewState]. */
    fun refresh() {
        disposables.add(viewStateSubject.refresh().subscribe())
    }

    override fun onCleared() {
        // The subject is released only when initialize ran, since touching an unset lateinit would
        // throw.
        disposables.dispose()
        if (::viewStateSubject.isInitialized) viewStateSubject.onCleared()
    }
}
