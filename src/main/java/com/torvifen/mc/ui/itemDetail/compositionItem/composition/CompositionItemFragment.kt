/*
 * Shows a menu or composition from the state held in CompositionItemViewModel, which is looked up
 * by the composition navigation graph so that the course and choice screens edit the same state.
 * onViewCreated does the static setup. Subscriptions are made in onResume and handed to
 * thenDispose or the ThenDispose helpers. The state stream fills the toolbar, quantity, price and
 * course rows. Row events open a course, open a choice's detail, or lower a choice's quantity. Add
 * clicks go through compositionClickSubject into addToCart, and an allowed stock check closes the
 * screen.
 */
package com.torvifen.mc.ui.itemDetail.compositionItem.composition

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.torvifen.mc.common.android.init
import com.torvifen.mc.common.android.view.LoadingSpinner
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.common.toQuantityString
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.itemDetail.compositionItem.CompositionItemViewModel
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.ui.CompositionCoursesAdapter
import com.torvifen.mc.ui.itemDetail.compositionItem.course.CourseFragmentDirections
import com.torvifen.mc.ui.itemDetail.quantityPicker.QuantityPickerDialog
import io.reactivex.subjects.PublishSubject
import unnamed.CourseDetailNavigation
import unnamed.DecreaseCourseChoiceLambda

/**
 * A menu or composition: its courses with the choices made, its price and quantity; a course opens
 * its choices, a choice its detail; adding puts it into the cart once every course is satisfied.
 */
class CompositionItemFragment : BaseFragment(R.layout.fragment_item_detail_composition) {

    /**
     * Lazy because the lookup needs the navigation host, which is only reachable once the fragment
     * is attached.
     */
    val viewModel: CompositionItemViewModel by lazy { getNavigationHostViewModel(R.id.itemDetailCompositionNavigation, CompositionItemViewModel::class) }

    /**
     * Requires an itemId argument; a missing one throws.
     */
    val itemId: String get() = requireArguments().getString("itemId")!!

    /** Null when the item is not in the cart yet (-1 in the arguments). */
    val cartItemId: Long? get() = requireArguments().getLong("cartItemId", -1L).takeIf { it != -1L }

    /** A click on the add button. */
    val compositionClickSubject: PublishSubject<Any> = PublishSubject.create()

    private val coursesAdapter = CompositionCoursesAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        thenDispose(requireView().findViewById<Toolbar>(R.id.toolbar).navigationClicks().subscribe { activity?.onBackPressed() })

        requireView().findViewById<RecyclerView>(R.id.coursesRecyclerView).init {
            adapter = coursesAdapter
            layoutManager = LinearLayoutManager(context)
        }
        // The button reads save when the arguments carry a cart line id, and add to cart
        // otherwise.
        requireView().findViewById<Button>(R.id.addToCartButton).setText(if (cartItemId != null) R.string.detail_save else R.string.detail_add_to_cart)
    }

    override fun onResume() {
        super.onResume()

        // The spinner stays on until a state arrives; each emitted state turns it off.
        requireView().findViewById<LoadingSpinner>(R.id.loadingSpinner).setLoading(true)
        // getViewState builds the shared state only on its first call, so coming back from a
        // course or choice screen shows the edited state rather than a fresh load.
        viewModel.composition.getViewState(itemId, cartItemId).observeOn(AppScheduler.main).subscribeViewStateThenDispose { state ->
            requireView().findViewById<LoadingSpinner>(R.id.loadingSpinner).setLoading(false)
            requireView().findViewById<Toolbar>(R.id.toolbar).title = state.itemData.description
            requireView().findViewById<TextView>(R.id.quantityTextView).text = state.qt.toQuantityString()
            requireView().findViewById<TextView>(R.id.priceTextView).text = state.displayPrice
            coursesAdapter.updateCourses(state.courses)
        }

        coursesAdapter.getAdapterEvents().observeOn(AppScheduler.main).subscribe({ event ->
            when (event) {
                is CompositionCoursesAdapter.Event.OpenCourse -> CourseDetailNavigation(this, event).invoke()
                is CompositionCoursesAdapter.Event.DecreaseCourseChoiceQt -> viewModel.composition.updateViewState(DecreaseCourseChoiceLambda(event)).subscribeResultThenDispose()
                is CompositionCoursesAdapter.Event.OpenCourseChoiceDetail -> fragmentNavigation.navigate(
                    CourseFragmentDirections.actionCourseToCourseChoice(event.courseChoice.cartItem.itemId, event.courseChoice.courseId, event.courseChoice.id)
                )
            }
        }, ::onError).thenDispose()

        thenDispose(requireView().findViewById<View>(R.id.quantityTextView).throttleClicks().subscribe { showQuantityPicker() })
        // Clicks go into the subject rather than calling addToCart directly, so the chain below
        // can queue them.
        thenDispose(requireView().findViewById<View>(R.id.addToCartButton).throttleClicks().subscribe { compositionClickSubject.onNext(Any()) })

        // concatMap keeps two adds from overlapping; a course out of its limits or a SKU without
        // stock keeps the user here.
        compositionClickSubject.concatMap { viewModel.composition.addToCart() }.observeOn(AppScheduler.main).subscribeResultThenDispose(onError = { error ->
            if (error is CompositionViewModel.CourseConstraintException) showSnackBar(getString(R.string.item_detail_composition_course_constraint_error)) else onError(error)
        }) { check ->
            if (check.canAdd) activity?.onBackPressed() else showSnackBar(getString(R.string.detail_no_cart_availability_not_addable))
        }
    }

    fun showQuantityPicker() {
        // Does nothing until the state has loaded.
        val state = viewModel.composition.viewState ?: return
        // The current quantity is passed both as a double and as an integer. The picked value
        // replaces qt, and the next state's price is recomputed from it.
        QuantityPickerDialog.show(childFragmentManager, false, state.qt.toDouble(), state.qt.toInt(), null) { qt ->
            viewModel.composition.updateViewState { it.copy(qt = qt) }
        }
    }
}
