/*
 * Base screen fragment whose layout is inflated through Fragment's constructor. It is injected in
 * onAttach before super, clears its subscriptions in onPause and shows errors through showError.
 * FragmentNavigation looks up the NavController on each call, so it follows whichever graph holds
 * the fragment at that moment.
 */
package com.torvifen.mc.ui.base

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.torvifen.mc.common.android.ViewModelFactory
import com.torvifen.mc.navigator.INavigator
import dagger.android.support.AndroidSupportInjection
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** A screen of the app, injected when attached; see [BaseScreen]. */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout), BaseScreen {
    @Inject override lateinit var viewModelFactory: ViewModelFactory
    @Inject lateinit var navigator: INavigator

    override val disposables = CompositeDisposable()

    /** Moves inside the graph that holds this fragment. */
    val fragmentNavigation by lazy { FragmentNavigation(this) }

    override fun onAttach(context: Context) {
        // Injected before super.onAttach so injected fields exist for everything the lifecycle
        // runs afterwards.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onPause() {
        // Clearing keeps the composite reusable for the subscriptions a screen adds again on
        // resume.
        disposables.clear()
        super.onPause()
    }

    override fun onError(t: Throwable) = showError(activity, t)

    /** Leaves this screen. */
    fun goBack() = navigator.goBack()

    inline fun <reified T : ViewModel> getViewModel(): T = getViewModel(T::class)
}

/** The navigation of the graph that holds a fragment. */
class FragmentNavigation(private val fragment: Fragment) {
    /**
     * findNavController throws IllegalStateException when the fragment is not inside a NavHost.
     */
    fun navigate(directions: NavDirections) = fragment.findNavController().navigate(directions)

    /**
     * Gives false when the back stack has nothing to pop.
     */
    fun back() = fragment.findNavController().popBackStack()
}
