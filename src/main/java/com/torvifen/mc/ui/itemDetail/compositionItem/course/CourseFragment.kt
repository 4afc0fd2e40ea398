/*
 * Shows one course of a composition item and lets the user pick its choices, using the course part
 * of the composition view model. onViewCreated wires the toolbar back arrow, the paged choices
 * list and the confirm button. onResume subscribes to the view state and to pull-to-refresh,
 * adapter events and load-more. Adapter events either open a choice detail or become selectChoices
 * calls. The view model is cleared in onDestroy.
 */
package com.torvifen.mc.ui.itemDetail.compositionItem.course

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.torvifen.mc.common.android.PagingScrollListener
import com.torvifen.mc.common.android.init
import com.torvifen.mc.common.android.view.RefreshSpinner
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.itemDetail.compositionItem.CompositionItemViewModel
import com.torvifen.mc.ui.itemDetail.compositionItem.course.ui.CourseChoicesAdapter

class CourseFragment : BaseFragment(R.layout.fragment_item_detail_course) {

    /**
     * Lazy, so the lookup of the CompositionItemViewModel for R.id.itemDetailCompositionNavigation
     * waits until first use, after the fragment is attached.
     */
    val viewModel: CourseViewModel by lazy { getNavigationHostViewModel(R.id.itemDetailCompositionNavigation, CompositionItemViewModel::class).course }
    val args: CourseFragmentArgs by navArgs()
    /**
     * Created once per fragment instance, so the same adapter and scroll listener are reattached
     * if the view is recreated.
     */
    private val courseChoicesAdapter = CourseChoicesAdapter()
    private val courseChoicesScrollListener = PagingScrollListener()

    override fun onDestroy() {
        // Clears the course view model before the fragment is torn down, not each time it pauses.
        viewModel.clear()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Each emission rewrites every bound view, and observeOn(main) is needed because the block
        // touches views.
        viewModel.getViewState(args.compositionItemId, args.courseId).observeOn(AppScheduler.main).subscribeViewStateThenDispose {
            requireView().findViewById<Toolbar>(R.id.toolbar).title = it.itemData.description
            requireView().findViewById<TextView>(R.id.courseTextView).text = it.course.description
            requireView().findViewById<TextView>(R.id.selectedChoicesTextView).text = it.course.qt.toString()

            // A null min hides its whole row; the text is still set, to null. The max row below
            // follows the same rule.
            requireView().findViewById<LinearLayout>(R.id.minChoicesLinearLayout).visibility = if (it.course.min != null) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.minChoicesTextView).text = it.course.min?.toString()

            requireView().findViewById<LinearLayout>(R.id.maxChoicesLinearLayout).visibility = if (it.course.max != null) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.maxChoicesTextView).text = it.course.max?.toString()

            // The button shows a check only while the course is satisfied, otherwise an
            // exclamation mark.
            requireView().findViewById<FloatingActionButton>(R.id.floatingActionButton).setImageResource(if (it.course.satisfied) R.drawable.ic_check else R.drawable.ic_esclamation_mark)

            // The spinner tracks only the first page; loading later pages does not show it.
            requireView().findViewById<RefreshSpinner>(R.id.refreshSpinner).isRefreshing = it.availableChoices.loadingFirstPage

            courseChoicesAdapter.updateCourseChoices(it)
        }

        // Pull-to-refresh reloads the same course by its ids; the result is not read here.
        requireView().findViewById<RefreshSpinner>(R.id.refreshSpinner).setOnRefreshListener {
            viewModel.findCourse(args.compositionItemId, args.courseId).subscribeResultThenDispose()
        }

        // Every other adapter event turns into one selectChoices call, and flatMap lets those calls
        // overlap.
        courseChoicesAdapter.getAdapterEvents().flatMap { event ->
            when (event) {
                is CourseChoicesAdapter.Event.OpenCourseChoiceDetailFromProduct -> openChoiceDetail(event.item.itemId, null)
                is CourseChoicesAdapter.Event.OpenCourseChoiceDetailFromSelected -> openChoiceDetail(event.courseChoice.cartItem.itemId, event.courseChoice.id)
                else -> viewModel.selectChoices(args.compositionItemId, event.itemId, event.course, event.choices)
            }
        }.subscribeResultThenDispose()

        // concatMap runs page requests one at a time: a load-more signal arriving while a page
        // loads waits for it to finish, on the single scheduler.
        thenDispose(courseChoicesScrollListener.getLoadMore()
            .concatMap { viewModel.getNextCourseChoicesPage(args.compositionItemId, args.courseId) }
            .subscribeOn(AppScheduler.single)
            .subscribe())
    }

    /** The detail of a course's choice: a new one of the product itemId, or the choice courseChoiceId. */
    private fun openChoiceDetail(itemId: String, courseChoiceId: String?) = fromCallableResult(AppScheduler.main) {
        // A null courseChoiceId opens a new choice for product itemId; otherwise it opens that
        // existing choice.
        fragmentNavigation.navigate(CourseFragmentDirections.actionCourseToCourseChoice(itemId, args.courseId, courseChoiceId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar navigation icon acts as the system back action.
        thenDispose(requireView().findViewById<Toolbar>(R.id.toolbar).navigationClicks().subscribe {
            activity?.onBackPressed()
        })

        requireView().findViewById<RecyclerView>(R.id.courseChoicesRecyclerView).init {
            adapter = courseChoicesAdapter
            layoutManager = LinearLayoutManager(context)
            scrollListener = this@CourseFragment.courseChoicesScrollListener
        }

        // Throttled clicks feed concatMap, so confirmations never run concurrently.
        requireView().findViewById<FloatingActionButton>(R.id.floatingActionButton)
            .throttleClicks()
            .concatMap { viewModel.confirmCourse() }
            .subscribeResultThenDispose {
                // true means the course met its constraints and the screen closes; false keeps it
                // open with a constraint error.
                if (it) {
                    activity?.onBackPressed()
                } else {
                    showSnackBar(getString(R.string.item_detail_composition_course_constraint_error))
                }
            }
    }
}
