/*
 * Two base classes, one for plain dialogs and one for bottom sheets, repeat BaseFragment's setup.
 * Both inject in onAttach, inflate their layout in onCreateView, clear subscriptions in onPause
 * and show errors through showError. They extend different dialog classes, so the code is written
 * twice, and a change to one needs the same change in the other.
 */
package com.torvifen.mc.ui.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.ViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torvifen.mc.common.android.ViewModelFactory
import com.torvifen.mc.navigator.INavigator
import dagger.android.support.AndroidSupportInjection
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** A dialog screen: the same injection, view models and subscriptions as [BaseFragment]. */
abstract class BaseDialogFragment(@LayoutRes private val layout: Int) : AppCompatDialogFragment(), BaseScreen {
    @Inject override lateinit var viewModelFactory: ViewModelFactory
    @Inject lateinit var navigator: INavigator

    override val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so viewModelFactory and navigator are set before
        // any later lifecycle code reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * attachToRoot is false because the fragment framework attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layout, container, false)

    override fun onPause() {
        // clear, unlike dispose, leaves the composite usable, so subscriptions added on the next
        // resume are still tracked.
        disposables.clear()
        super.onPause()
    }

    override fun onError(t: Throwable) = showError(activity, t)

    /**
     * Being reified lets callers write getViewModel<SomeViewModel>(). It resolves through
     * BaseScreen with this dialog as the owner.
     */
    inline fun <reified T : ViewModel> getViewModel(): T = getViewModel(T::class)
}

/** A bottom sheet screen: the same injection, view models and subscriptions as [BaseFragment]. */
abstract class BaseBottomSheetDialogFragment(@LayoutRes private val layout: Int) : BottomSheetDialogFragment(), BaseScreen {
    @Inject override lateinit var viewModelFactory: ViewModelFactory
    @Inject lateinit var navigator: INavigator

    override val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        // Same order as in the dialog class: inject first, then super.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layout, container, false)

    override fun onPause() {
        disposables.clear()
        super.onPause()
    }

    override fun onError(t: Throwable) = showError(activity, t)

    inline fun <reified T : ViewModel> getViewModel(): T = getViewModel(T::class)
}
