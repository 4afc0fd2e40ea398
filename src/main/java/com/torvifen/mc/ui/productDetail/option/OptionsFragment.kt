/*
 * Shows a product's options as one pager page per option type, with a tab per type whose title
 * carries a badge counting its selected values. onViewCreated fetches the ProductDetailViewModel
 * and wires the toolbar and search box. onResume needs that model: it registers the back handler,
 * rebuilds the adapter and tabs from the current view state, and forwards adapter events and
 * search text to the model. Later view states refresh the texts, the pager's filtered items and
 * the badges, which are counted from the unfiltered option types.
 */
package com.torvifen.mc.ui.productDetail.option

import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import cn.nekocode.badge.BadgeDrawable
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import com.torvifen.mc.common.android.resolveColorAttribute
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.McOptionValueType
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.productDetail.ProductDetailViewModel

class OptionsFragment : BaseFragment(R.layout.fragment_options) {
    /**
     * Set in onViewCreated and read by OptionsTabListener, so it must be set before onResume or
     * any tab selection.
     */
    lateinit var viewModel: ProductDetailViewModel

    /**
     * Created anew on each resume from the current view state; the view-state subscription in
     * onResume feeds it filtered option types.
     */
    private lateinit var optionTypesPagerAdapter: OptionTypesPagerAdapter

    /**
     * Null when the toolbar menu has no search item or its action view is not a SearchView; then
     * no query events are forwarded.
     */
    private var searchView: SearchView? = null

    /**
     * Rewrites each tab's title as the type's label, three spaces and a badge with the type's
     * selected count. Tab i is matched to optionTypes[i], and a null from getTabAt skips a type
     * that has no tab. Colors swap with selection, so this runs again whenever a tab is selected.
     */
    fun updateTabBadges(state: OptionsViewState) {
        // Returns quietly when the fragment is detached, since the colors are resolved from the
        // context.
        val context = context ?: return
        state.optionTypes.forEachIndexed { index, type ->
            requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)?.let { tab ->
                val badge = BadgeDrawable.Builder()
                    .textColor(
                        if (tab.isSelected) {
                            context.resolveColorAttribute(R.attr.colorSecondary)
                        } else {
                            context.resolveColorAttribute(R.attr.colorOnSecondary)
                        }
                    )
                    .badgeColor(
                        if (tab.isSelected) {
                            context.resolveColorAttribute(R.attr.colorOnSecondary)
                        } else {
                            context.resolveColorAttribute(R.attr.colorOnPrimary)
                        }
                    )
                    .number(type.selectedCount).build()
                // E.g. an addition type with 2 selected values gets the addition label, three
                // spaces, then a badge showing 2.
                val title = SpannableString(
                    TextUtils.concat(
                        when (type.optionType) {
                            McOptionValueType.POSITIVE -> getString(R.string.detail_option_type_addition)
                            McOptionValueType.NEGATIVE -> getString(R.string.detail_option_type_removal)
                            McOptionValueType.NEUTRAL -> getString(R.string.detail_option_type_neutral)
                        } + "   ",
                        badge.toSpannable()
                    )
                )
                tab.text = title
            }
        }
    }

    /**
     * Disabling itself before calling the activity's back press lets that call reach the next
     * handler instead of re-entering this one; the keyboard is hidden first so it does not stay
     * open after the screen is left.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isEnabled = false
            hideKeyboard()
            activity?.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with addCallback in onResume, so the callback is registered only while the
        // fragment is resumed.
        backPressedCallback.remove()
    }

    override fun onResume() {
        super.onResume()
        activity?.onBackPressedDispatcher?.addCallback(backPressedCallback)
        // Later states update the texts and give the pager the filtered option types, while the
        // badges count from the unfiltered optionsViewState, so a search does not change badge
        // numbers.
        viewModel.getViewState().observeOn(AppScheduler.main).subscribeViewStateThenDispose { state ->
            requireView().findViewById<TextView>(R.id.descriptionTextView).text = state.description
            requireView().findViewById<TextView>(R.id.priceTextView).text = state.displayTotalPrice
            optionTypesPagerAdapter.updateItems(state.filteredOptionsViewState.optionTypes)
            updateTabBadges(state.optionsViewState)
        }

        // With no current view state there is nothing to show, so the elvis branch leaves the
        // screen through a back press.
        viewModel.viewState?.let { state ->
            optionTypesPagerAdapter = OptionTypesPagerAdapter(requireContext(), state.optionsViewState.optionTypes.map { it.optionType })
            requireView().findViewById<ViewPager>(R.id.viewPager).adapter = optionTypesPagerAdapter
            val optionTypes = state.optionsViewState.optionTypes.map { it.optionType }
            val hasPositive = optionTypes.contains(McOptionValueType.POSITIVE)
            val hasNegative = optionTypes.contains(McOptionValueType.NEGATIVE)
            val hasNeutral = optionTypes.contains(McOptionValueType.NEUTRAL)
            // Tabs are shown only when an addition or removal type exists; a product with only
            // neutral options keeps the pager but hides the tab bar.
            if (hasPositive || hasNegative) {
                // The tabs and listeners of an earlier resume are dropped, so each type has one tab.
                requireView().findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()
                requireView().findViewById<TabLayout>(R.id.tabLayout).clearOnTabSelectedListeners()
                requireView().findViewById<ViewPager>(R.id.viewPager).clearOnPageChangeListeners()
                if (hasPositive) {
                    requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(
                        requireView().findViewById<TabLayout>(R.id.tabLayout)
                            .newTab().setText(R.string.detail_option_type_addition)
                    )
                }
                if (hasNegative) {
                    requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(
                        requireView().findViewById<TabLayout>(R.id.tabLayout)
                            .newTab().setText(R.string.detail_option_type_removal)
                    )
                }
                if (hasNeutral) {
                    requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(
                        requireView().findViewById<TabLayout>(R.id.tabLayout)
                            .newTab().setText(R.string.detail_option_type_neutral)
                    )
                }
                requireView().findViewById<TabLayout>(R.id.tabLayout)
                    .tabGravity = TabLayout.GRAVITY_FILL
                // The page-change listener moves the tab when the pager is swiped, and
                // OptionsTabListener moves the pager when a tab is tapped, keeping both on the
                // same index.
                requireView().findViewById<ViewPager>(R.id.viewPager)
                    .addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(requireView().findViewById<TabLayout>(R.id.tabLayout)))
                requireView().findViewById<TabLayout>(R.id.tabLayout)
                    .addOnTabSelectedListener(OptionsTabListener(this@OptionsFragment))
                requireView().findViewById<TabLayout>(R.id.tabLayout).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<TabLayout>(R.id.tabLayout).visibility =
                    View.GONE
            }
            // Fills the texts and badges at once from the current state instead of waiting for the
            // subscription above to emit.
            requireView().findViewById<TextView>(R.id.descriptionTextView).text = state.description
            requireView().findViewById<TextView>(R.id.priceTextView).text = state.displayTotalPrice
            updateTabBadges(state.optionsViewState)
            // Each adapter event is handed to the model, and the stream the model returns is
            // subscribed through flatMap.
            optionTypesPagerAdapter.getAdapterEvents()
                .flatMap { event -> viewModel.onOptionsAdapterEvent(event) }
                .subscribe()
                .thenDispose()
        } ?: activity?.onBackPressed()
        // Each text change is sent to the model as the new filter, including the empty query set
        // by the close button.
        searchView?.let {
            RxSearchView.queryTextChangeEvents(it)
                .flatMap { event ->
                    val filter = event.queryText().toString()
                    viewModel.onSearchQueryChanged(filter)
                }
                .subscribeResultThenDispose()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onResume and OptionsTabListener depend on this model being set here.
        viewModel = getNavigationHostViewModel(R.id.productDetailNavigation, ProductDetailViewModel::class)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { activity?.onBackPressed() }
        searchView = (requireView().findViewById<Toolbar>(R.id.toolbar).menu?.findItem(R.id.search)?.actionView as? SearchView)?.let { searchView ->
            searchView.findViewById<ImageView>(R.id.search_close_btn)?.setOnClickListener {
                // Passing false clears the text without submitting the query; the resulting text
                // change still reaches the filter stream set up in onResume.
                searchView.setQuery("", false)
                hideKeyboard()
            }
            searchView
        }
    }
}
