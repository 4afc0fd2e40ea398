/*
 * Drives the product detail screen: it reads the item and optional cart line from navigation
 * arguments, binds the image pager, the feature and option lists and the add-to-cart controls, and
 * then renders each ProductDetailViewState that the shared view model emits. In onResume every
 * click stream is subscribed, and the button, the FAB and a view state with addingToCart all push
 * into addToCartSubject. That subject runs an availability check and then an add-to-cart request,
 * and onNextAddToCartResult turns the outcome into a dialog, a navigation step or the check
 * animation. Whether the app bar can collapse is decided twice: renderState sets it from whether
 * any images exist, and offsetListener, attached only between onStart and onStop, switches
 * dragging on and off as the bar scrolls. firstLoad and keepExpanded are shared between these
 * paths and decide whether a re-render hides the pager and re-expands the bar.
 */
package com.torvifen.mc.ui.productDetail

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import arrow.core.Either

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.addHtmlStyle
import com.torvifen.mc.common.toQuantityString
import com.torvifen.mc.common.android.GridItemDecoration
import com.torvifen.mc.common.android.ListItemDecoration
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.cart.CartItemQuantityCheck
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.base.BaseFragment

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.math.BigDecimal
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_product_detail.*

import timber.log.Timber

/**
 * Screen for one product, built on the fragment_product_detail layout; it works in two modes,
 * adding a new item or editing an existing cart line, chosen by whether cartItemId is null.
 */
class ProductDetailFragment : BaseFragment(R.layout.fragment_product_detail) {

    companion object {
        /**
         * An AppBarLayout offset of 0 means the bar is fully expanded; as it collapses the offset
         * grows more negative.
         */
        private const val zeroValue = 0
    }

    /**
     * Set in onViewCreated before any subscription reads it; it is fetched for the
     * productDetailNavigation graph id, not for this fragment alone.
     */
    internal lateinit var viewModel: ProductDetailViewModel

    internal lateinit var itemId: String
    /**
     * Null means a new item is being added; otherwise it is the cart line being edited. It is
     * passed to addToCart, and the check cartItemId == null is the flag sent to every sub-screen.
     */
    internal var cartItemId: Long? = null
    private lateinit var imagePagerAdapter: ProductDetailImagesPagerAdapter
    /**
     * When true, renderState neither hides the pager on re-render nor leaves the app bar where the
     * user scrolled it; it forces the bar expanded.
     */
    var keepExpanded = false

    private val navArgs: ProductDetailFragmentArgs by navArgs()

    private val featuresAdapter = ProductDetailFeaturesAdapter()
    private val optionValuesAdapter = ProductDetailOptionValuesAdapter()
    /**
     * Every emission asks for one add-to-cart attempt; the button, the FAB and a view state
     * flagged addingToCart all emit here.
     */
    internal val addToCartSubject = PublishSubject.create<Any>()

    /**
     * collapsingEnabled starts as null, so the first offset event that matches either branch
     * always applies its drag callback.
     */
    private val offsetListener = object : AppBarLayout.OnOffsetChangedListener {
        var collapsingEnabled: Boolean? = null

        // Example: with totalScrollRange 600, dragging is disabled once the offset reaches -100,
        // and enabled again only when the bar is back at offset 0.
        override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
            if (offset == zeroValue && collapsingEnabled != true) {
                (appBarLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior?.let {
                    (it as AppBarLayout.Behavior).setDragCallback(enableCollapsing())
                    // The guard against the current value means a new DragCallback is installed
                    // only on a change of state, not on every offset event.
                    collapsingEnabled = true
                    collapsingToolbarLayout?.setTitleEnabled(true)
                }
            } else if (offset <= -(appBarLayout.totalScrollRange / 6) && collapsingEnabled != false) {
                (appBarLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior?.let {
                    (it as AppBarLayout.Behavior).setDragCallback(disableCollapsing())
                    collapsingEnabled = false
                    collapsingToolbarLayout?.setTitleEnabled(false)
                }
            }
        }
    }
    /**
     * True until the first renderState finishes; it lets the first render skip the pager hide
     * delay and expand the bar.
     */
    private var firstLoad: Boolean = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getNavigationHostViewModel(R.id.productDetailNavigation, ProductDetailViewModel::class)

        itemId = navArgs.itemId
        // The navigation argument uses -1 to mean "no cart line", and that is turned into null
        // here.
        cartItemId = if (navArgs.cartItemId != -1L) {
            navArgs.cartItemId
        } else null

        // The adapter lives on the fragment, not the view, so it is built once and reattached when
        // the view is recreated.
        if (!::imagePagerAdapter.isInitialized) {
            imagePagerAdapter = ProductDetailImagesPagerAdapter(requireContext())
        }
        imagesViewPager.adapter = imagePagerAdapter

        toolbar.navigationClicks().subscribe { requireActivity().onBackPressed() }.thenDispose()

        // In edit mode the same controls save changes to the cart line instead of adding a new
        // one.
        addToCartButton.text = getString(if (navArgs.editMode) R.string.detail_save else R.string.detail_add_to_cart)
        floatingActionButton.setImageResource(if (navArgs.editMode) R.drawable.ic_check else R.drawable.ic_cart)

        featuresRecyclerView.adapter = featuresAdapter
        featuresRecyclerView.layoutManager = LinearLayoutManager(featuresRecyclerView.context)
        featuresRecyclerView.addItemDecoration(ListItemDecoration(8))

        optionsRecyclerView.adapter = optionValuesAdapter
        optionsRecyclerView.addItemDecoration(GridItemDecoration(8))
        // Two-column grid. Example: an item of view type 0 at position 0 returns span 2 and fills
        // the row, while type-1 items at positions 1 and 2 share the next row.
        optionsRecyclerView.layoutManager = GridLayoutManager(optionsRecyclerView.context, 2, GridLayoutManager.VERTICAL, false).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // items of view type 0 take both columns
                    return if(optionValuesAdapter.getItemViewType(position) == 0) {
                        2
                    } else {
                        1
                    }
                }
            }
        }

        // Only on a fresh creation: a view state the view model already holds is drawn at once;
        // otherwise the spinner shows until onResume's getViewState delivers one.
        if (savedInstanceState == null) {
            viewModel.viewState?.run {
                renderState(this)
            } ?: run {
                loadingSpinner.setRefreshing(true)
            }
        }

        // A confirmed single tap on the pager opens the gallery; swipes are still passed to the
        // detector through the touch listener below.
        val gestureDetector = GestureDetector(requireContext(),
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        navigator.goTo(Screen.McScreen.ProductDetailsScreen.ProductDetailGallery(cartItemId == null))
                        return true
                    }
                })
        imagesViewPager.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }
    }

    override fun onResume() {
        super.onResume()
        // The button and the FAB feed the same subject, so both run the same check-then-add chain.
        addToCartButton.throttleClicks().subscribe {
            addToCartSubject.onNext(Any())
        }.thenDispose()

        floatingActionButton.throttleClicks().subscribe {
            addToCartSubject.onNext(Any())
        }.thenDispose()

        // throttleFirst drops any further requests within 400 ms of the last one that went
        // through. Example: a button tap and a FAB tap 100 ms apart, or a render with addingToCart
        // right after a tap, produce one attempt. The quantity is read from the text field
        // separately for the check and for the add.
        addToCartSubject
                .throttleFirst(400, TimeUnit.MILLISECONDS)
                .flatMap {
                    viewModel.checkCartAvailabilities(itemId, quantityTextView.text.toString())
                }
                .flatMap {
                    viewModel.addToCart(quantityTextView.text.toString(), itemId, cartItemId)
                }
                .observeOn(AppScheduler.main)
                .subscribeResultThenDispose(
                        onSuccess = {
                            onNextAddToCartResult(it)
                        }
                )
        optionsTextView.throttleClicks().observeOn(AppScheduler.main).subscribe {
            navigator.goTo(Screen.McScreen.ProductDetailsScreen.ProductDetailOptions(cartItemId == null))
        }.thenDispose()

        featuresAdapter.getAdapterEvents().observeOn(AppScheduler.main).subscribe { event ->
            when (event) {
                is ProductDetailFeaturesAdapter.Event.Feature -> {
                    navigator.goTo(Screen.McScreen.ProductDetailsScreen.ProductDetailFeatures(cartItemId == null, false))
                }
            }
        }.thenDispose()

        // Each option event becomes a view model call or a back navigation; toUnit gives every
        // branch the same type so flatMap can merge them.
        optionValuesAdapter.getAdapterEvents().flatMap {
            when (it) {
                is ProductDetailOptionValuesAdapter.Event.CloseSheet -> {
                    navigator.back()
                    Observable.just(Unit)
                }
                is ProductDetailOptionValuesAdapter.Event.ResetOptionFilters -> viewModel.resetOptionFilters()
                is ProductDetailOptionValuesAdapter.Event.SelectedOptionValue -> viewModel.selectOptionValue(it.optionValue)
                is ProductDetailOptionValuesAdapter.Event.UnselectedOptionValue -> viewModel.unselectOptionValue(it.optionValue)
            }.toUnit()
        }.subscribe().thenDispose()

        skuTextView.throttleClicks().observeOn(AppScheduler.main).subscribe {
            navigator.goTo(Screen.McScreen.ProductDetailsScreen.ProductDetailFeatures(cartItemId == null,false))
        }.thenDispose()

        quantityTextView.throttleClicks().observeOn(AppScheduler.main).subscribe {
            navigator.goTo(Screen.McScreen.ProductDetailsScreen.ProductDetailQuantityPicker(cartItemId == null,false))
        }.thenDispose()

        // Each view state is drawn first; when it reports that the sales point changed, the dialog
        // then offers to leave the screen.
        viewModel.getViewState(itemId, cartItemId)
                .observeOn(AppScheduler.main)
                .subscribeViewStateThenDispose(onNext = { viewState ->
                    renderState(viewState)

                    if (viewState.salesPointChanged) {
                        showSalesPointChangedDialog()
                    }
                })

        // The check animation plays after a successful add, and its end closes the screen.
        animatedCheckView.animationCompleted().subscribe {
            requireActivity().onBackPressed()
        }.thenDispose()
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop so the listener never reacts to offsets while the fragment is
        // stopped.
        appBarLayout.addOnOffsetChangedListener(offsetListener)
    }

    override fun onStop() {
        super.onStop()
        appBarLayout.removeOnOffsetChangedListener(offsetListener)
    }

    /**
     * Draws a whole view state. It runs on every emission, so every branch sets its views
     * explicitly instead of relying on what an earlier render left behind.
     */
    private fun renderState(viewState: ProductDetailViewState) {
        floatingActionButton.visibility = View.VISIBLE
        descriptionTextView.visibility = View.VISIBLE
        priceTextView.visibility = View.VISIBLE
        quantityTextInputLayout.visibility = View.VISIBLE
        addToCartButton.visibility = View.VISIBLE

        val images = viewState.imagesUrls
        // On re-renders after the first, and unless keepExpanded is set, the pager is hidden and
        // shown again after 1000 ms.
        if (keepExpanded.not() && firstLoad.not()) {
            imagesViewPager.visibility = View.GONE
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AppScheduler.main)
                    .subscribe{
                        imagesViewPager.visibility = View.VISIBLE
                    }.thenDispose()
        }
        imagePagerAdapter.updateItems(images)
        // With one image the page indicator and shadow are hidden; with two or more the indicator
        // is tied to the pager.
        if (images.any()) {
            if (images.size == 1) {
                imagesIndicatorTabLayout.visibility = View.GONE
                bottomShadowImageView.visibility = View.GONE
            } else {
                imagesIndicatorTabLayout.visibility = View.VISIBLE
                bottomShadowImageView.visibility = View.VISIBLE
                imagesIndicatorTabLayout.setupWithViewPager(imagesViewPager, true)
            }
            ViewCompat.setNestedScrollingEnabled(nestedScrollView, true)
            val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            // A Behavior is created if the layout has none, so the cast that follows always finds
            // one to set the drag callback on.
            if (params.behavior == null) {
                params.behavior = AppBarLayout.Behavior()
            }
            (params.behavior as AppBarLayout.Behavior).setDragCallback(enableCollapsing())
            collapsingToolbarLayout.setTitleEnabled(true)
            // Later renders keep the user's scroll position unless keepExpanded asks for the bar
            // to be expanded again.
            if (firstLoad || keepExpanded) {
                appBarLayout.setExpanded(true, false)
            }
        } else {
            // With no images the header is collapsed without animation and cannot be dragged open,
            // so there is no empty image area to reveal.
            ViewCompat.setNestedScrollingEnabled(nestedScrollView, false)
            val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            if (params.behavior == null) {
                params.behavior = AppBarLayout.Behavior()
            }
            (params.behavior as AppBarLayout.Behavior).setDragCallback(disableCollapsing())
            collapsingToolbarLayout.setTitleEnabled(false)
            appBarLayout.setExpanded(false, false)
        }

        toolbar.title = viewState.description

        featuresAdapter.updateItems(viewState.features)
        optionValuesAdapter.updateItems(viewState.selectedOptionValues)

        // The WebView content is styled using the view's current width and loaded only when an
        // extended description exists; the section holding it is hidden otherwise.
        viewState.descriptionExtended?.let { description ->
            extendedDescriptionWebView.loadDataWithBaseURL("",
                    description.addHtmlStyle(extendedDescriptionWebView.width), "text/html", "UTF-8", "")
            extendedDescriptionWebView.setBackgroundColor(Color.TRANSPARENT)
        }
        extendedDescriptionLinearLayout.isVisible = viewState.descriptionExtended != null
        descriptionTextView.text = viewState.description
        priceTextView.text = viewState.displayTotalPrice
        optionsTextInputLayout.isVisible = viewState.detailEditOptionsVisible
        optionsRecyclerView.isVisible = viewState.detailSelectedOptionVisible
        featuresRecyclerView.isVisible = viewState.detailFeaturesVisible
        skuTextInputLayout.isVisible = viewState.detailSkusVisible
        // The variant hint and text are set only when the sku field is visible.
        if (viewState.detailSkusVisible) {
            skuTextInputLayout.hint = getString(R.string.detail_variant_hint)
            skuTextView.setText(viewState.detailDisplaySku)
        }
        quantityTextView.setText(viewState.qtDisplay)

        // The spinner serves only as the first-load indicator; disabling it stops pull-to-refresh
        // gestures.
        loadingSpinner.setRefreshing(false)
        loadingSpinner.isEnabled = false

        // A state flagged addingToCart repeats the add-to-cart request without a tap, and still
        // passes through the subject's 400 ms throttle.
        if (viewState.addingToCart) {
            addToCartSubject.onNext(Any())
        }
        firstLoad = false
    }

    /**
     * Drag callbacks given to AppBarLayout.Behavior: canDrag true lets the user drag the bar open
     * or shut, and false blocks it.
     */
    private fun enableCollapsing() = object : AppBarLayout.Behavior.DragCallback() {
        override fun canDrag(appBarLayout: AppBarLayout): Boolean = true
    }

    private fun disableCollapsing() = object : AppBarLayout.Behavior.DragCallback() {
        override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
    }

    /**
     * Its only button, OK, leaves the screen; tapping outside just closes the dialog because it is
     * cancelable.
     */
    private fun showSalesPointChangedDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setCancelable(true)
            .setTitle(R.string.common_info)
            .setMessage(getString(R.string.sales_point_changed_product_detail))
            .setNegativeButton(R.string.common_ok) { _, _ -> requireActivity().onBackPressed() }.run {
                show()
            }
    }

    /**
     * A Right holding a quantity check means the add was refused for quantity. A Right holding
     * null means the item was added, so the check animation plays. A Left carries the reason the
     * request could not be made.
     */
    private fun onNextAddToCartResult(check: Either<ProductDetailViewState.Check, Nullable<CartItemQuantityCheck>>) {
        when (check) {
            is Either.Right -> {
                val cartItemQtCheck = check.value.value
                if (cartItemQtCheck != null) {
                    if (cartItemQtCheck.canAdd) {
                        Timber.e("Should not happen")
                    } else {
                        // Only the first sku is read; first() throws on an empty list.
                        val stockLevel = cartItemQtCheck.skus.first().stockLevel
                        val cartQt = cartItemQtCheck.skus.first().cartQt
                        val availableQt = cartItemQtCheck.skus.first().availableQt
                        // When either stockLevel or availableQt is null, no dialog is shown at
                        // all.
                        if (stockLevel != null && availableQt != null) {
                            val productName = viewModel.viewState?.description ?: ""
                            val message1 = getString(R.string.detail_no_cart_availability_message, stockLevel.toQuantityString(), cartQt.toQuantityString())
                            // Example: availableQt 0 or less gives the "not addable" line;
                            // availableQt 3 gives the line naming 3 as the quantity that can still
                            // be added.
                            val message2 = if (availableQt <= BigDecimal.ZERO) {
                                getString(R.string.detail_no_cart_availability_not_addable)
                            } else {
                                getString(R.string.detail_no_cart_availability_addable_quantity, availableQt.toQuantityString())
                            }
                            val message = "$message1\n$message2"
                            MaterialAlertDialogBuilder(requireContext())
                                .setTitle(productName)
                                .setMessage(message)
                                .setPositiveButton(getString(R.string.common_ok)) { dialog, _ -> dialog.dismiss() }
                                .show()
                        }
                    }
                } else {
                    animatedCheckView.animateCheck()
                }
            }
            is Either.Left -> {
                when (val value = check.value) {
                    ProductDetailViewState.Check.NO_STOCK -> {
                        MaterialAlertDialogBuilder(requireContext())
                            .setTitle(getString(R.string.detail_no_stock_title))
                            .setMessage(getString(R.string.detail_no_stock_message))
                            .setPositiveButton(getString(R.string.common_ok)) { dialog, _ -> dialog.dismiss() }
                            .show()
                    }
                    // A missing sku or quantity sends the user to the matching picker, with the
                    // second flag set to true, unlike the plain taps earlier in the file, which
                    // pass false.
                    ProductDetailViewState.Check.NO_SKU -> {
                        navigator.goTo(Screen.McScreen.ProductDetailsScreen.ProductDetailFeatures(cartItemId == null, true))
                    }
                    ProductDetailViewState.Check.NO_QT -> {
                        navigator.goTo(Screen.McScreen.ProductDetailsScreen.ProductDetailQuantityPicker(cartItemId == null, true))
                    }
                    is ProductDetailViewState.Check.ORDER_LIMIT -> {
                        val error = value.salesPointDetails
                        MaterialAlertDialogBuilder(requireContext())
                                .setCancelable(false)
                                .setTitle(R.string.common_info)
                                .setMessage(getString(R.string.error_order_lock_limit, error.name))
                                .setPositiveButton(if (error.phone != null) R.string.common_call else R.string.common_ok) { dialog, _ ->
                                    if (error.phone != null) {
                                        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${error.phone}")))
                                    } else {
                                        dialog.dismiss()
                                    }
                                }
                                .run { if (error.phone != null) setNegativeButton(R.string.common_cancel) { dialog, _ -> dialog.dismiss() } else this }
                                .show()
                    }
                    ProductDetailViewState.Check.CAN_ADD -> {
                        // IT SHOULD NOT HAPPEN
                        Timber.e("Should not happen")
                    }
                }
            }
        }
    }
}
