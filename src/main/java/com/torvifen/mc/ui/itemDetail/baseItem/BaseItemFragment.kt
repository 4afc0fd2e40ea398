/*
 * Renders an item detail screen from the view state of an abstract view model, and turns user taps
 * into confirm requests whose results open dialogs, a picker or a closing animation. Subclasses
 * supply `viewModel` and `params`, and `params` decides the button label and what a successful
 * confirm does. Both confirm buttons, and any bound state with `addingToCart` set, push into
 * `confirmBaseItemSubject`. One throttled chain turns those events into a single view-model
 * confirm on a snapshot of the current state. `bindViewState` runs on every emitted state and uses
 * `initialLoad` and `collapsingEnabled`, carried between bindings, to decide how the image pager
 * and app bar behave.
 */
package com.torvifen.mc.ui.itemDetail.baseItem

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.torvifen.mc.common.addHtmlStyle
import com.torvifen.mc.common.android.GridItemDecoration
import com.torvifen.mc.common.android.ListItemDecoration
import com.torvifen.mc.common.android.view.AnimatedCheckView
import com.torvifen.mc.common.android.view.NotScrollingRecyclerView
import com.torvifen.mc.common.android.view.RefreshSpinner
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.common.toQuantityString
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.itemDetail.baseItem.options.OptionsDialog
import com.torvifen.mc.ui.itemDetail.baseItem.skus.SkusDialog
import com.torvifen.mc.ui.itemDetail.baseItem.state.BaseItemViewState
import com.torvifen.mc.ui.itemDetail.baseItem.state.ConfirmBaseItemResult
import com.torvifen.mc.ui.itemDetail.gallery.GalleryDialog
import com.torvifen.mc.ui.itemDetail.quantityPicker.QuantityPickerDialog

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.math.BigDecimal
import java.util.concurrent.TimeUnit

import unnamed.AppBarOffsetListener
import unnamed.GestureTouchListener

abstract class BaseItemFragment : BaseFragment(R.layout.fragment_item_detail_base) {

    /**
     * Supplied by the subclass. Every state read, option selection, quantity update and confirm
     * goes through it, usually with `params` passed along.
     */
    abstract val viewModel: BaseItemViewModel
    /**
     * Supplied by the subclass. `hasCartItem` reads it to pick the button label and icon, and a
     * `Confirmed` result reads it to choose between the check animation and going back.
     */
    abstract val params: BaseItemParams

    /**
     * Built once in `onViewCreated` and kept across view recreation, so a new ViewPager is handed
     * the same adapter and its items.
     */
    private lateinit var imagePagerAdapter: BaseItemImagesPagerAdapter

    /**
     * Read by `bindViewState`. When false, bindings after the first hide the pager for one second;
     * when true, each binding with images expands the app bar again.
     */
    var collapsingEnabled = false

    private val skuOptionsAdapter = BaseItemSkuOptionsAdapter()
    private val optionValuesAdapter = BaseItemOptionValuesAdapter()
    /**
     * Single entry point for confirm requests from both buttons and from a state with
     * `addingToCart`. Being a PublishSubject, it replays nothing, so events pushed before
     * `onResume` subscribes the chain are dropped.
     */
    internal val confirmBaseItemSubject = PublishSubject.create<Any>()
    /**
     * Held as a field so that `onStop` removes the very instance `onStart` added.
     */
    private val appBarOffsetListener = AppBarOffsetListener(this)

    /**
     * Stays true until the first `bindViewState` finishes. The first binding always expands the
     * app bar and never hides the pager.
     */
    private var initialLoad = true

    /**
     * The view model is cleared whenever the view is destroyed, even if the fragment instance
     * itself survives.
     */
    override fun onDestroyView() {
        viewModel.clear()
        super.onDestroyView()
    }
    override fun onResume() {
        super.onResume()

        // Both buttons only emit an event, so taps from either one share the 400 ms throttle below
        // and lead to one confirm path.
        thenDispose(requireView().findViewById<Button>(R.id.addToCartButton)
            .throttleClicks()
            .subscribe { confirmBaseItemSubject.onNext(Any()) })

        thenDispose(requireView().findViewById<FloatingActionButton>(R.id.floatingActionButton)
            .throttleClicks()
            .subscribe { confirmBaseItemSubject.onNext(Any()) })

        // `throttleFirst` keeps the first event and drops any that follow within 400 ms. For
        // example, taps at 0, 150 and 450 ms let through only the ones at 0 and 450. `take(1)`
        // confirms against a single snapshot of the current state rather than a live stream.
        // Results are moved to the main thread because every branch of `onNextAddToCartResult`
        // touches views or dialogs.
        confirmBaseItemSubject
            .throttleFirst(400L, TimeUnit.MILLISECONDS)
            .flatMap { viewModel.getViewState(params).take(1) }
            .flatMap { viewState -> viewModel.confirmBaseItem(params, viewState) }
            .observeOn(AppScheduler.main)
            .subscribeResultThenDispose { onNextAddToCartResult(it) }

        thenDispose(requireView().findViewById<TextInputEditText>(R.id.optionsTextView)
            .throttleClicks()
            .observeOn(AppScheduler.main)
            .subscribe {
                OptionsDialog.show(childFragmentManager)
            })

        // A SKU option row event opens the same SKU dialog as the SKU field and a `SkuFail`
        // result.
        thenDispose(skuOptionsAdapter.getAdapterEvents()
            .observeOn(AppScheduler.main)
            .subscribe { showSkusDialog() }
        )


        // Option values that are not selectable map to a no-op `Unit`, so the view model is only
        // called for selectable codes. There is no `observeOn` because nothing here touches views.
        thenDispose(optionValuesAdapter.getAdapterEvents()
            .flatMap { optionValue -> if (optionValue.selectable) viewModel.selectOptionValue(optionValue.code) else Observable.just(Unit) }
            .subscribe())

        thenDispose(requireView().findViewById<TextInputEditText>(R.id.skuTextView)
            .throttleClicks()
            .observeOn(AppScheduler.main)
            .subscribe {
                showSkusDialog()
            })

        thenDispose(requireView().findViewById<TextInputEditText>(R.id.quantityTextView)
            .throttleClicks()
            .observeOn(AppScheduler.main)
            .subscribe {
                showQuantityPicker()
            })

        // Every emitted state is rebound in full. The sales point dialog appears for each state
        // that carries `salesPointChanged`, not only the first one.
        viewModel.getViewState(params)
            .observeOn(AppScheduler.main)
            .subscribeViewStateThenDispose {

                bindViewState(it)

                if (it.salesPointChanged) {
                    showSalesPointChangedDialog()
                }
            }

        // Closes the screen once the check animation ends. That animation is started only by a
        // `Confirmed` result with `Standard` params.
        requireView().findViewById<AnimatedCheckView>(R.id.animatedCheckView)
            .animationCompleted()
            .subscribe {
                activity?.onBackPressed()
            }
            .let { thenDispose(it) }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in `onStop`, so the listener is attached only while the fragment
        // is started.
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
            .addOnOffsetChangedListener(appBarOffsetListener)
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
            .removeOnOffsetChangedListener(appBarOffsetListener)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter field outlives the view, so it is created only on the first view creation.
        if (!this::imagePagerAdapter.isInitialized) {
            imagePagerAdapter = BaseItemImagesPagerAdapter(requireContext())
        }
        requireView().findViewById<ViewPager>(R.id.imagesViewPager).adapter = imagePagerAdapter

        requireView().findViewById<MaterialToolbar>(R.id.toolbar)
            .navigationClicks()
            .subscribe {
                requireActivity().onBackPressed()
            }
            .let { thenDispose(it) }

        // `hasCartItem` picks both the label and the icon. An item already in the cart gets save
        // and a check, otherwise add-to-cart and a cart.
        val addToCartButtonText = if (hasCartItem()) R.string.detail_save else R.string.detail_add_to_cart
        val addToCartIcon = if (hasCartItem()) R.drawable.ic_check else R.drawable.ic_cart
        requireView().findViewById<Button>(R.id.addToCartButton).text = getString(addToCartButtonText)
        requireView().findViewById<FloatingActionButton>(R.id.floatingActionButton).setImageResource(addToCartIcon)

        requireView().findViewById<NotScrollingRecyclerView>(R.id.featuresRecyclerView).apply {
            adapter = skuOptionsAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(ListItemDecoration(8))
        }
        requireView().findViewById<NotScrollingRecyclerView>(R.id.optionsRecyclerView).apply {
            adapter = optionValuesAdapter
            addItemDecoration(GridItemDecoration(8))
            // The grid has two columns. Items whose view type is 0 take both spans (full width),
            // and all other items take one. For example, types [0,1,1,0,1] lay out as a full row,
            // a pair, a full row, then one half-width item.
            layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (optionValuesAdapter.getItemViewType(position) == 0) 2 else 1
                    }
                }
            }
        }

        // This only runs on a fresh creation. A state already held by the view model is bound at
        // once; without one, the spinner shows until the first emission subscribed in `onResume`.
        // On restore, binding waits for that emission.
        if (savedInstanceState == null) {
            val viewState = viewModel.getViewState()
            if (viewState != null) {
                bindViewState(viewState)
            } else {
                requireView().findViewById<RefreshSpinner>(R.id.loadingSpinner).isRefreshing = true

            }
        }

        // Only a confirmed single tap opens the gallery, so swipes between pages do not. With no
        // state yet, the gallery gets an empty list.
        val gestureDetector = GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                GalleryDialog.show(childFragmentManager, viewModel.getViewState()?.itemData?.imagesUrls ?: emptyList())
                return true
            }
        })
        requireView().findViewById<ViewPager>(R.id.imagesViewPager).setOnTouchListener(GestureTouchListener(gestureDetector))
    }

    /**
     * Maps each confirm result to UI. Results not listed fall into the empty `else` and do
     * nothing.
     */
    private fun onNextAddToCartResult(result: ConfirmBaseItemResult) {
        when (result) {
            is ConfirmBaseItemResult.OrderLimitExceeded -> {
                // This dialog cannot be cancelled. With a phone number, the positive button
                // becomes call and opens the dialer with a `tel:` URI, and a no-op cancel is
                // added. Without a phone number, there is only OK, which does nothing.
                val salesPointDetails = result.salesPointDetails
                val builder = MaterialAlertDialogBuilder(requireContext())
                    .setCancelable(false)
                    .setTitle(R.string.common_info)
                    .setMessage(getString(R.string.error_order_lock_limit, salesPointDetails.name))
                    .setPositiveButton(
                        if (salesPointDetails.phone != null) R.string.common_call else R.string.common_ok
                    ) { _, _ ->
                        salesPointDetails.phone?.let { phone ->
                            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
                        }
                    }
                if (salesPointDetails.phone != null) {
                    builder.setNegativeButton(R.string.common_cancel) { _, _ -> }
                }
                builder.show()
            }
            ConfirmBaseItemResult.QtFail -> showQuantityPicker()
            ConfirmBaseItemResult.SkuFail -> showSkusDialog()
            ConfirmBaseItemResult.StockFail -> {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(getString(R.string.detail_no_stock_title))
                    .setMessage(getString(R.string.detail_no_stock_message))
                    .setPositiveButton(getString(R.string.common_ok)) { _, _ -> }
                    .show()
            }
            is ConfirmBaseItemResult.CartStockFail -> {
                // Only the first SKU of the check is read. No dialog appears when either
                // `stockLevel` or `availableQt` is null.
                val stockLevel = result.cartItemQuantityCheck.skus.first().stockLevel
                val cartQt = result.cartItemQuantityCheck.skus.first().cartQt
                val addable = result.cartItemQuantityCheck.skus.first().availableQt
                if (stockLevel != null && addable != null) {
                    // The title falls back to an empty string when the view model holds no state.
                    val description = viewModel.getViewState()?.itemData?.description ?: ""
                    val availabilityMessage = getString(
                        R.string.detail_no_cart_availability_message,
                        stockLevel.toQuantityString(),
                        cartQt.toQuantityString()
                    )
                    // The second line depends on the addable amount. Zero or less says nothing can
                    // be added; any positive amount, for example 2, is shown through
                    // `toQuantityString`.
                    val addableMessage = if (addable <= BigDecimal.ZERO) {
                        getString(R.string.detail_no_cart_availability_not_addable)
                    } else {
                        getString(
                            R.string.detail_no_cart_availability_addable_quantity,
                            addable.toQuantityString()
                        )
                    }
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle(description)
                        .setMessage(availabilityMessage + "\n" + addableMessage)
                        .setPositiveButton(getString(R.string.common_ok)) { _, _ -> }
                        .show()
                }
            }
            ConfirmBaseItemResult.Confirmed -> {
                // `Standard` params play the check animation and leave later, when the animation
                // completes. Any other params go back at once.
                if (params is BaseItemParams.Standard) {
                    requireView().findViewById<AnimatedCheckView>(R.id.animatedCheckView).animateCheck()
                } else {
                    activity?.onBackPressed()
                }
            }
            else -> {
            }
        }
    }

    /**
     * This dialog can be cancelled. Dismissing it only closes the dialog, while its single OK
     * button, set as the negative button, also leaves the screen.
     */
    private fun showSalesPointChangedDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setCancelable(true)
            .setTitle(R.string.common_info)
            .setMessage(getString(R.string.sales_point_changed_product_detail))
            .setNegativeButton(R.string.common_ok) { _, _ ->
                activity?.onBackPressed()
            }
            .show()
    }

    /**
     * Sets every widget from `state`. It runs for the cached state, for each emission and from
     * `refreshView`, so it must be safe to repeat. It ends the loading spinner, and it may trigger
     * a confirm when the state asks for one.
     */
    private fun bindViewState(state: BaseItemViewState) {
        requireView().findViewById<View>(R.id.floatingActionButton).isVisible = true
        requireView().findViewById<View>(R.id.descriptionTextView).isVisible = true
        requireView().findViewById<View>(R.id.priceTextView).isVisible = true
        requireView().findViewById<View>(R.id.quantityTextInputLayout).isVisible = true
        requireView().findViewById<View>(R.id.addToCartButton).isVisible = true

        val imagesUrls = state.itemData.imagesUrls
        // On a later binding with collapsing disabled, the pager is hidden and shown again after
        // 1000 ms on the main thread.
        if (collapsingEnabled.not() && initialLoad.not()) {
            requireView().findViewById<View>(R.id.imagesViewPager).isVisible = false
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AppScheduler.main)
                .subscribe {
                    requireView().findViewById<View>(R.id.imagesViewPager).isVisible = true
                }
                .let { thenDispose(it) }
        }
        imagePagerAdapter.updateItems(imagesUrls)

        // With images, a single image hides the indicator and shadow, while several link the tab
        // indicator to the pager. Nested scrolling, app bar dragging and the collapsing title are
        // switched on.
        if (imagesUrls.any()) {
            if (imagesUrls.size == 1) {
                requireView().findViewById<TabLayout>(R.id.imagesIndicatorTabLayout).isVisible = false
                requireView().findViewById<ImageView>(R.id.bottomShadowImageView).isVisible = false
            } else {
                requireView().findViewById<TabLayout>(R.id.imagesIndicatorTabLayout).isVisible = true
                requireView().findViewById<ImageView>(R.id.bottomShadowImageView).isVisible = true
                requireView().findViewById<TabLayout>(R.id.imagesIndicatorTabLayout).setupWithViewPager(
                    requireView().findViewById(
                        R.id.imagesViewPager
                    ), true
                )
            }
            ViewCompat.setNestedScrollingEnabled(requireView().findViewById<NestedScrollView>(R.id.nestedScrollView), true)
            (requireView().findViewById<AppBarLayout>(R.id.appBarLayout).layoutParams as CoordinatorLayout.LayoutParams).apply {
                // Creates a behavior if the layout has none, so the cast below always finds an
                // `AppBarLayout.Behavior` to give the drag callback.
                if (behavior == null) behavior = AppBarLayout.Behavior()
            }.let { params ->
                (params.behavior as AppBarLayout.Behavior).setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean = true
                })
            }
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).isTitleEnabled = true
            // The app bar is expanded without animation only on the first binding or when
            // collapsing is enabled, so a later rebind does not undo the user's collapse.
            if (initialLoad || collapsingEnabled) {
                requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true, false)
            }
        } else {
            // With no images, nested scrolling, dragging and the collapsing title are switched
            // off, and the app bar is collapsed without animation.
            ViewCompat.setNestedScrollingEnabled(requireView().findViewById<NestedScrollView>(R.id.nestedScrollView), false)
            (requireView().findViewById<AppBarLayout>(R.id.appBarLayout).layoutParams as CoordinatorLayout.LayoutParams).apply {
                if (behavior == null) behavior = AppBarLayout.Behavior()
            }.let { params ->
                (params.behavior as AppBarLayout.Behavior).setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
                })
            }
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).isTitleEnabled = false
            requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(false, false)
        }

        requireView().findViewById<MaterialToolbar>(R.id.toolbar).title = state.displayItemDescription

        skuOptionsAdapter.updateItems(state.skuOptions)
        optionValuesAdapter.updateItems(state.selectedOptionValues)

        // The HTML is styled with the WebView's current width. When the extended description is
        // null, the old content stays loaded, but the section is hidden on the next line.
        state.itemData.descriptionExtended?.let {
            requireView().findViewById<WebView>(R.id.extendedDescriptionWebView).apply {
                loadDataWithBaseURL("", it.addHtmlStyle(width), "text/html", "UTF-8", "")
                setBackgroundColor(Color.TRANSPARENT)
            }
        }
        requireView().findViewById<View>(R.id.extendedDescriptionLinearLayout).isVisible = (state.itemData.descriptionExtended != null)
        requireView().findViewById<TextView>(R.id.descriptionTextView).text = state.displayItemDescription

        requireView().findViewById<TextView>(R.id.priceTextView).text = state.displayPrice

        requireView().findViewById<View>(R.id.optionsTextInputLayout).isVisible = state.detailEditOptionsVisible
        requireView().findViewById<View>(R.id.optionsRecyclerView).isVisible = state.detailSelectedOptionVisible
        requireView().findViewById<View>(R.id.featuresRecyclerView).isVisible = state.detailSkuOptionsVisible

        requireView().findViewById<View>(R.id.skuTextInputLayout).isVisible = state.detailSkusVisible
        // The hint and text are only set while the SKU field is visible.
        if (state.detailSkusVisible) {
            requireView().findViewById<TextInputLayout>(R.id.skuTextInputLayout).hint = getString(R.string.detail_variant_hint)
            requireView().findViewById<TextInputEditText>(R.id.skuTextView).setText(state.detailDisplaySku)
        }

        requireView().findViewById<TextInputEditText>(R.id.quantityTextView).setText(state.qtDisplay)

        // After any binding, the spinner stops and is disabled, so it cannot be pulled to refresh.
        requireView().findViewById<RefreshSpinner>(R.id.loadingSpinner).isRefreshing = false
        requireView().findViewById<RefreshSpinner>(R.id.loadingSpinner).isEnabled = false

        // A state with `addingToCart` set starts a confirm through the same throttled chain as a
        // button tap.
        if (state.addingToCart) {
            confirmBaseItemSubject.onNext(Any())
        }

        // Cleared last, so every check above sees whether this was the first binding.
        initialLoad = false
    }

    /** Binds the state shown again, when there is one. */
    internal fun refreshView() {
        viewModel.getViewState()?.let(::bindViewState)
    }

    private fun hasCartItem(): Boolean {
        // Course-choice params always count as having a cart item. `Standard` params count only
        // with a `cartItemId`, and any other params do not.
        if (params is BaseItemParams.CourseChoice) return true
        return (params as? BaseItemParams.Standard)?.cartItemId != null
    }

    private fun showQuantityPicker() {
        // Without a state, the picker defaults to not sold by weight, 1.0 and 1, with no stock
        // cap. `toInt` truncates, so a quantity of 2.5 passes 2. The picked quantity is written
        // back by copying the current state with the new `qt`.
        QuantityPickerDialog.show(
            childFragmentManager,
            viewModel.getViewState()?.itemData?.soldByWeight ?: false,
            viewModel.getViewState()?.qt?.toDouble() ?: 1.0,
            viewModel.getViewState()?.qt?.toInt() ?: 1,
            viewModel.getViewState()?.selectedSku?.skuStockLevel?.toInt()
        ) { qt -> viewModel.updateViewState { it.copy(qt = qt) } }
    }

    private fun showSkusDialog() {
        // Shared by the SKU field, SKU option row events and the `SkuFail` result.
        SkusDialog.show(childFragmentManager)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
