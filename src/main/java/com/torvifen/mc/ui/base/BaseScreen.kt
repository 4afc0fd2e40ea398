package com.torvifen.mc.ui.base

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.torvifen.mc.common.android.ViewModelFactory
import com.torvifen.mc.common.android.getInputMethodManager
import com.torvifen.mc.model.result.McQueryResult
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.McViewStateResult
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.reflect.KClass

/**
 * What the app's fragments and dialogs share: view models made by the app's [ViewModelFactory],
 * and subscriptions: each one handed to thenDispose is disposed when the screen
 * pauses, so a screen subscribes again each time it resumes. Results carry their errors, which go
 * to [onError] unless the caller handles them.
 */
interface BaseScreen {
    val disposables: CompositeDisposable
    val viewModelFactory: ViewModelFactory
    /**
     * Every implementation must be a Fragment; the cast throws otherwise.
     */
    val fragment: Fragment get() = this as Fragment

    fun onError(t: Throwable)

    fun Disposable.thenDispose() { disposables.add(this) }

    fun thenDispose(vararg disposable: Disposable) { disposables.addAll(*disposable) }

    /**
     * A failed result and a stream error both go to onError; only a success reaches onSuccess.
     */
    fun <T> Observable<McResult<T>>.subscribeResultThenDispose(
        onError: (Throwable) -> Unit = this@BaseScreen::onError,
        onSuccess: (T) -> Unit = {}
    ) = subscribe({ it.fold(onError, onSuccess) }, onError).thenDispose()

    fun <T> subscribeResultThenDispose(observable: Observable<McResult<T>>, onSuccess: (T) -> Unit = {}) =
        observable.subscribeResultThenDispose(onSuccess = onSuccess)

    fun <T> Observable<McViewStateResult<T>>.subscribeViewStateThenDispose(
        onError: (Throwable) -> Unit = this@BaseScreen::onError,
        onNext: (T) -> Unit
    ) = subscribe({
        when (it) {
            is McViewStateResult.Success -> onNext(it.viewState)
            is McViewStateResult.Error -> onError(it.error)
        }
    }, onError).thenDispose()

    fun <T> subscribeViewStateThenDispose(observable: Observable<McViewStateResult<T>>, onNext: (T) -> Unit) =
        observable.subscribeViewStateThenDispose(onNext = onNext)

    /** Each state of a paged query gives its records; an error is reported as well. */
    fun <T> Observable<out McQueryResult<T>>.subscribeQueryThenDispose(onNext: (List<T>) -> Unit) =
        subscribe({ result ->
            result.exception?.let(::onError)
            // A Loading state gives no records, but its exception is still reported. Any other
            // state gives its records even when it also carries an error.
            if (result !is McQueryResult.Loading) onNext(result.records)
        }, ::onError).thenDispose()

    /**
     * Scoped to this fragment, and kept across configuration changes.
     */
    fun <T : ViewModel> getViewModel(viewModelKClass: KClass<T>): T = viewModelOf(fragment, viewModelKClass)

    /**
     * The view model the parent fragment holds, shared by its child fragments. A dialog of a
     * navigation graph has the graph's host as parent: it shares the view model of the screen
     * shown under it.
     */
    fun <T : ViewModel> getParentViewModel(viewModelKClass: KClass<T>): T = viewModelOf(
        fragment.requireParentFragment().let { parent -> (parent as? NavHostFragment)?.childFragmentManager?.primaryNavigationFragment ?: parent },
        viewModelKClass
    )

    /** The view model of the navigation graph `hostViewId`, shared by that graph's screens. */
    fun <T : ViewModel> getNavigationHostViewModel(@IdRes hostViewId: Int, viewModelKClass: KClass<T>): T =
        viewModelOf(fragment.findNavController().getViewModelStoreOwner(hostViewId), viewModelKClass)

    /**
     * The same owner and class give the same instance; the factory makes it only the first time.
     */
    fun <T : ViewModel> viewModelOf(owner: ViewModelStoreOwner, viewModelKClass: KClass<T>): T =
        ViewModelProvider(owner, viewModelFactory).get(viewModelKClass.java)

    /**
     * requireView throws once the view is gone.
     */
    fun showSnackBar(message: String) = Snackbar.make(fragment.requireView(), message, Snackbar.LENGTH_LONG).show()

    fun hideKeyboard() {
        // With no view, there is no keyboard to hide.
        fragment.view?.let { it.context.getInputMethodManager()?.hideSoftInputFromWindow(it.windowToken, 0) }
    }
}
