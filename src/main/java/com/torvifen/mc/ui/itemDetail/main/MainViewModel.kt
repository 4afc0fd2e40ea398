/*
 * Holds the item detail entry's state, loading the item's type from the repository on request.
 */
package com.torvifen.mc.ui.itemDetail.main

import com.torvifen.mc.repository.mc.McProductsRepository
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

class MainViewModel @Inject constructor(private val repo: McProductsRepository) : BaseViewModel() {

    val viewStateSubject: BehaviorSubject<MainViewState> = BehaviorSubject.createDefault(MainViewState.Initial)

    /** Loads the item's type into the state: Loading, then Type or Error. */
    fun getItemType(itemId: String) {
        // Loading is pushed before the request, so observers show the spinner at once.
        viewStateSubject.onNext(MainViewState.Loading)
        // Only the first result is used; the subscription is kept in disposables.
        repo.getItemType(itemId).take(1).subscribe { result ->
            viewStateSubject.onNext(result.fold({ MainViewState.Error }) { MainViewState.Type(it) })
        }.let(disposables::add)
    }
}
