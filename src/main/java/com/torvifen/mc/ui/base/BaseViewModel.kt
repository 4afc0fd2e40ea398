package com.torvifen.mc.ui.base

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/** A view model whose subscriptions end when it is cleared. */
abstract class BaseViewModel : ViewModel() {
    protected val disposables = CompositeDisposable()

    public override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
