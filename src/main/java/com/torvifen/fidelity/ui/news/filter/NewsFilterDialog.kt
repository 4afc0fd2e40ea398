/*
 * Bottom sheet where the user picks sales points to filter the news. onViewCreated gets the parent
 * NewsViewModel and saves its current filter as initialState. Each onResume observes getFilter to
 * tint the select-all button and refresh the rows. It also feeds row events, select-all clicks and
 * apply clicks through flatMap into subscriptions. If apply returns true, the dialog dismisses and
 * keeps the edited filter. Any other dismissal writes initialState back to viewModel.filter.
 */
package com.torvifen.fidelity.ui.news.filter

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvifen.fidelity.R
import com.torvifen.fidelity.ui.news.NewsFilterViewState
import com.torvifen.fidelity.ui.news.NewsViewModel
import com.torvifen.mc.common.android.resolveColorAttribute
import com.torvifen.mc.common.requiredField
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.ui.base.BaseBottomSheetDialogFragment
import kotlinx.android.synthetic.main.dialog_news_filter.*
import unnamed.AdapterEventsHandler
import unnamed.DispatchFunction2
import unnamed.FilterToggleMapper

class NewsFilterDialog : BaseBottomSheetDialogFragment(R.layout.dialog_news_filter) {
    private val adapter = NewsFilterAdapter()
    lateinit var viewModel: NewsViewModel
    /**
     * Stays true until apply succeeds. While it is true, onDismiss rolls viewModel.filter back to
     * initialState.
     */
    private var shouldApplyOnDismiss = true
    /**
     * Assigned in onViewCreated. If onDismiss reads it before then, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var initialState: List<NewsFilterViewState.SalesPoint>

    override fun onDismiss(dialog: DialogInterface) {
        // Restore the filter the dialog was opened with unless it was applied
        if (shouldApplyOnDismiss) {
            viewModel.filter = initialState
        }
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        // The button is tinted colorSecondary when every sales point is selected, otherwise
        // colorOnBackground. The rows are then replaced with the emitted filter list.
        viewModel.getFilter().observeOn(AppScheduler.main).subscribeViewStateThenDispose {
            val tintColor =
                if (it.allSelected) resolveColorAttribute(context, R.attr.colorSecondary)
                else resolveColorAttribute(context, R.attr.colorOnBackground)
            selectImageButton.setColorFilter(tintColor)
            adapter.updateItems(it.filter)
        }
        adapter.getAdapterEvents().flatMap(DispatchFunction2(this, 0))
            .subscribeResultThenDispose()
        selectImageButton.throttleClicks().flatMap(FilterToggleMapper(this, 0))
            .subscribeResultThenDispose()
        // Clicks are throttled before the apply step runs. The Boolean result is moved to the main
        // thread because the handler touches views and shows a toast.
        applyButton.throttleClicks().flatMap(AdapterEventsHandler(this, 0))
            .observeOn(AppScheduler.main).subscribeResultThenDispose {
                if (it) {
                    // Cleared before dismiss() so that onDismiss, which runs during dismissal,
                    // skips the rollback.
                    shouldApplyOnDismiss = false
                    dismiss()
                } else {
                    Toast.makeText(
                        context,
                        R.string.communications_cannot_apply_filter,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getParentViewModel(NewsViewModel::class)
        // Fails through requiredField when the view model has no filter yet. The dialog therefore
        // needs a filter in place before it opens.
        initialState = viewModel.filter.requiredField("filter")
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }
}
