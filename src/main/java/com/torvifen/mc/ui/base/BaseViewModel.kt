package com.torvifen.mc.ui.base

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** A view model whose subscriptions end when it is cleared. */
abstract class BaseViewModel : ViewModel() {
    protected val disposables = CompositeDisposable()

    protected fun Disposable.thenDispose() { disposables.add(this) }

    public override fun onCleared() {
        // Disposes every subscription; the model is not used after onCleared.
        disposables.clear()
        super.onCleared()
    }
}
