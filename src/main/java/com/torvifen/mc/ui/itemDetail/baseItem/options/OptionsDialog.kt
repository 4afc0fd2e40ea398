/*
 * Shows a full-screen dialog for picking an item's options, with one pager page per option type
 * and tabs whose titles carry a badge counting the selected options of that type. The view model
 * comes from whichever item-detail navigation host is present. onViewCreated finds the search
 * view, and onResume then wires everything: view-state updates, one-time adapter and tab setup,
 * adapter click events and search queries, each passed on to the view model. The back callback is
 * registered in onResume and removed in onPause, so it is active only while the dialog is resumed.
 */
package com.torvifen.mc.ui.itemDetail.baseItem.options

import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentManager

import cn.nekocode.badge.BadgeDrawable

import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import com.torvifen.mc.common.android.resolveColorAttribute
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.McOptionValueType
import com.torvifen.mc.ui.base.BaseDialogFragment
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemViewModel
import com.torvifen.mc.ui.itemDetail.baseItem.state.OptionsViewState
import com.torvifen.mc.ui.itemDetail.compositionItem.CompositionItemViewModel
import com.torvifen.mc.ui.itemDetail.standardItem.StandardItemViewModel

import io.reactivex.Observable

import kotlinx.android.synthetic.main.fragment_options.*
import unnamed.DetailClickListener

class OptionsDialog : BaseDialogFragment(R.layout.fragment_options) {

    private lateinit var optionTypesPagerAdapter: OptionTypesPagerAdapter

    // Falls back to the composition item's course choice when not hosted in the standard item navigation
    val viewModel: BaseItemViewModel by lazy {
        try {
            getNavigationHostViewModel(
                hostViewId = R.id.itemDetailStandardNavigation,
                viewModelKClass = StandardItemViewModel::class
            )
        } catch (ex: Throwable) {
            getNavigationHostViewModel(
                hostViewId = R.id.itemDetailCompositionNavigation,
                viewModelKClass = CompositionItemViewModel::class
            ).courseChoice
        }
    }

    private var searchView: SearchView? = null

    /**
     * The callback disables itself before forwarding to the activity, so that
     * activity?.onBackPressed() does not dispatch back into this same callback.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isEnabled = false
            hideKeyboard()
            activity?.onBackPressed()
        }
    }
    /**
     * Uses the theme that AppTheme's fullScreenDialogStyle attribute points to; a resource id of 0
     * means the attribute is unset, so the default theme is kept.
     */
    override fun getTheme(): Int {
        return activity?.theme?.obtainStyledAttributes(
            R.style.AppTheme,
            intArrayOf(R.attr.fullScreenDialogStyle)
        )?.run {
            val resId = getResourceId(0, 0)
            if (resId == 0) {
                // The TypedArray is recycled on both branches before a value is returned.
                recycle()
                super.getTheme()
            } else {
                recycle()
                resId
            }
        } ?: super.getTheme()
    }

    /**
     * Pairs with addCallback in onResume so the callback is not added twice across pause and
     * resume cycles.
     */
    override fun onPause() {
        super.onPause()
        backPressedCallback.remove()
    }

    override fun onResume() {
        super.onResume()
        activity?.onBackPressedDispatcher?.addCallback(backPressedCallback)

        // The adapter gets the filtered option types, while tab titles use the unfiltered
        // optionsViewState, so badge counts reflect all selections and not just search matches.
        viewModel.getViewStateResults()
            .observeOn(AppScheduler.main)
            .subscribeViewStateThenDispose { viewState ->
                descriptionTextView.text = viewState.itemData.description
                priceTextView.text = viewState.displayPrice
                optionTypesPagerAdapter.updateItems(viewState.filteredOptionsViewState.optionTypes)
                updateTabTitles(viewState.optionsViewState)
            }

        viewModel.viewState?.let { viewState ->
            viewState.optionsViewState.also { optionsViewState ->
                if (!::optionTypesPagerAdapter.isInitialized) {
                    optionTypesPagerAdapter = OptionTypesPagerAdapter(
                        requireContext(),
                        optionsViewState.optionTypes.map { it.optionType })
                    viewPager.adapter = optionTypesPagerAdapter
                    val isAdditions =
                        optionsViewState.optionTypes.any { it.optionType == McOptionValueType.POSITIVE }
                    val isRemovals =
                        optionsViewState.optionTypes.any { it.optionType == McOptionValueType.NEGATIVE }
                    val isNeutrals =
                        optionsViewState.optionTypes.any { it.optionType == McOptionValueType.NEUTRAL }
                    // Tabs appear only when addition or removal types exist; a neutral-only list
                    // gets no tabs and hides the TabLayout.
                    if (isAdditions || isRemovals) {
                        if (isAdditions) {
                            tabLayout.addTab(tabLayout.newTab().setText(R.string.detail_option_type_addition))
                        }
                        if (isRemovals) {
                            tabLayout.addTab(tabLayout.newTab().setText(R.string.detail_option_type_removal))
                        }
                        if (isNeutrals) {
                            tabLayout.addTab(tabLayout.newTab().setText(R.string.detail_option_type_neutral))
                        }
                        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
                        // This listener and the tab listener below keep tab and page in sync in
                        // both directions.
                        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
                        tabLayout.addOnTabSelectedListener(object :
                            TabLayout.OnTabSelectedListener {
                            override fun onTabSelected(tab: TabLayout.Tab) {
                                viewPager.currentItem = tab.position
                                // Titles are rebuilt on every selection because the badge colours
                                // depend on tab.isSelected.
                                viewModel.viewState?.optionsViewState?.also { updateTabTitles(it) }
                            }

                            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
                            override fun onTabReselected(tab: TabLayout.Tab) = Unit
                        })
                        tabLayout.visibility = View.VISIBLE
                    } else {
                        tabLayout.visibility = View.GONE
                    }
                }
            }
            descriptionTextView.text = viewState.itemData.description
            priceTextView.text = viewState.displayPrice
            updateTabTitles(viewState.optionsViewState)
            // flatMap turns each adapter event into the view model's observable for that action;
            // any other event type yields an empty stream, so nothing happens.
            optionTypesPagerAdapter.adapterEvents
                .flatMap {
                    when (it) {
                        is McAdapterEvent.OptionClick -> viewModel.toggleOption(it.value)
                        is McAdapterEvent.OptionLongClick -> viewModel.showAdditionalChoices(it.value)
                        is McAdapterEvent.OptionRemove -> viewModel.removeOption(it.value)
                        else -> Observable.empty()
                    }
                }
                .subscribe()
                .thenDispose()
        } ?: run {
            // Without a view state there is nothing to show, so the dialog is closed right away.
            activity?.onBackPressed()
        }

        // searchView is set in onViewCreated, which runs before onResume. It stays null, and no
        // search is wired, when the toolbar menu lacks the search item or its action view is not a
        // SearchView.
        searchView?.let {
            // Each query text change is passed to searchOption through flatMap, so results arrive
            // through the view-state stream and the adapter is updated from there.
            RxSearchView.queryTextChangeEvents(it)
                .flatMap { viewModel.searchOption(it) }
                .subscribeResultThenDispose()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        searchView = toolbar.menu?.findItem(R.id.search)?.actionView as? SearchView
        // The close button hides the keyboard, and clears and collapses the search.
        searchView?.let { it.findViewById<ImageView>(R.id.search_close_btn)?.setOnClickListener(DetailClickListener(this, it, 3)) }
    }

    /**
     * Tab i is titled from optionTypes[i] by index, and it is skipped when the tab does not exist.
     * For example, a selected addition tab with selectedCount 2 gets the addition string, three
     * spaces, and a badge reading 2 in colorSecondary on colorOnSecondary. The same tab unselected
     * gets colorOnSecondary on colorOnPrimary.
     */
    fun updateTabTitles(optionsViewState: OptionsViewState) {
        // Does nothing when the fragment has no context, because the colour attributes and strings
        // need one.
        context?.let { context ->
            optionsViewState.optionTypes.forEachIndexed { i, optionTypeViewState ->
                val tabTitle = when (optionTypeViewState.optionType) {
                    McOptionValueType.POSITIVE -> getString(R.string.detail_option_type_addition)
                    McOptionValueType.NEGATIVE -> getString(R.string.detail_option_type_removal)
                    McOptionValueType.NEUTRAL -> getString(R.string.detail_option_type_neutral)
                }
                tabLayout.getTabAt(i)?.also { tab ->
                    val badgeDrawable =
                        BadgeDrawable.Builder()
                            .textColor(if (tab.isSelected) context.resolveColorAttribute(R.attr.colorSecondary) else context.resolveColorAttribute(
                                R.attr.colorOnSecondary
                            ))
                            .badgeColor(if (tab.isSelected) context.resolveColorAttribute(R.attr.colorOnSecondary) else context.resolveColorAttribute(
                                R.attr.colorOnPrimary
                            ))
                            .number(optionTypeViewState.selectedCount)
                            .build()
                    // The badge is appended as a spannable so that title and count render together
                    // in the single tab text.
                    tab.text = SpannableString(
                        TextUtils.concat(
                            tabTitle + "   ",
                            badgeDrawable.toSpannable()
                        )
                    )
                }
            }
        }
    }

    companion object {
        fun show(fragmentManager: FragmentManager) {
            // The fixed tag "OptionsDialog" identifies the dialog within the given
            // FragmentManager.
            OptionsDialog().show(fragmentManager, "OptionsDialog")
        }
    }
}
