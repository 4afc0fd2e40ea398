/*
 * Shows one order's details. onViewCreated attaches the item list and hides the content container,
 * and it must run before onResume because it assigns viewModel. Each onResume requests the order
 * named by the navigation argument and shows the spinner while it loads. When the order arrives,
 * it fills the header fields, sets the buttons and toolbar items, reveals the container and stops
 * the spinner. It also subscribes to the toolbar navigation, pay, retry and copy click streams and
 * hands each subscription to thenDispose. The payment methods subscribe to the view model's
 * transaction results and move to the Stripe or TsPay screen.
 */
package com.torvifen.mc.ui.orderDetail

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.support.v7.widget.RxToolbar
import com.torvifen.mc.common.android.view.NotScrollingRecyclerView
import com.torvifen.mc.common.android.view.RefreshSpinner
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.base.BaseFragment
import unnamed.ActionConsumer2
import unnamed.ActionMapper2
import unnamed.AdapterEventsConsumer
import unnamed.AdapterEventsMapper
import unnamed.DialogListeners
import unnamed.FilterToggleMapper
import unnamed.OrderCopyCancelListener
import unnamed.OrderCopyConfirmListener
import unnamed.OrderDeleteConfirmListener
import unnamed.OrderMenuClickListener
import unnamed.RefreshListener2
import unnamed.StripeCardClickConsumer
import unnamed.UiConsumer

class McOrderDetailsFragment : BaseFragment(R.layout.fragment_order_details) {

    /**
     * Created with the fragment instance, so each view this fragment creates reattaches the same
     * adapter.
     */
    private val adapter = McOrderDetailsAdapter()

    /**
     * Assigned in onViewCreated; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: McOrderDetailsViewModel
    /**
     * Built on first access from the fragment's arguments bundle.
     */
    private val navArgs: McOrderDetailsFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = getViewModel<McOrderDetailsViewModel>()

        requireView().findViewById<NotScrollingRecyclerView>(R.id.order_detail_items).apply {
            adapter = this@McOrderDetailsFragment.adapter
            layoutManager = LinearLayoutManager(this.context)
        }

        // Kept hidden until the first order result arrives; the end of onNext makes it visible
        // again.
        requireView().findViewById<LinearLayout>(R.id.container).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()

        // A null orderId is sent as an empty string. The request runs on every resume, so coming
        // back to this screen reloads the order. observeOn(main) comes before the subscriber
        // because the result callback touches views.
        viewModel.getOrderDetails(navArgs.orderId ?: "")
            .observeOn(AppScheduler.main)
            .doOnSubscribe { showLoading() }
            .subscribeViewStateThenDispose(
                onNext = { details ->
                    adapter.updateItems(details.orderItems)
                    val order = details.order
                    requireView().findViewById<TextView>(R.id.od_sales_point).apply {
                        // The text is always assigned, but the row is shown only when the name is
                        // non-empty and salesPointVisible is true.
                        text = order.salesPointName
                        // For example, a name of "Shop A" with salesPointVisible false still hides
                        // the row.
                        visibility = if (order.salesPointName.isNullOrEmpty() || !order.salesPointVisible)
                            View.GONE else View.VISIBLE
                    }
                    requireView().findViewById<TextView>(R.id.od_order_number).text = order.displayNumber
                    requireView().findViewById<TextView>(R.id.od_order_status).text = order.displayStatus
                    requireView().findViewById<TextView>(R.id.od_rejection_reason).apply {
                        // The reason text is set even when the flag hides the row.
                        text = order.rejectionReason
                        visibility = if (order.rejectionReasonVisible) View.VISIBLE else View.GONE
                    }
                    requireView().findViewById<TextView>(R.id.od_delivery).text = order.displayDeliveryType
                    requireView().findViewById<TextView>(R.id.od_delivery_time).apply {
                        // The delivery time row is hidden when the text is empty; a blank but
                        // non-empty string still shows it.
                        text = order.displayDeliveryTime
                        visibility = if (order.displayDeliveryTime.isNotEmpty()) View.VISIBLE else View.GONE
                    }
                    requireView().findViewById<TextView>(R.id.od_payment_tot).text = order.displayAmount
                    requireView().findViewById<TextView>(R.id.od_payment_type).text = order.displayPaymentType
                    requireView().findViewById<TextView>(R.id.od_payment_status).apply {
                        // Payment status text is always set, and its row follows
                        // paymentStatusVisible.
                        text = order.displayPaymentStatus
                        visibility = if (order.paymentStatusVisible) View.VISIBLE else View.GONE
                    }
                    requireView().findViewById<TextView>(R.id.od_order_status)
                        .setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                order.displayStatusColor
                            )
                        )
                    requireView().findViewById<LinearLayout>(R.id.od_note_layout).visibility =
                            if (order.note.isNullOrBlank()) View.GONE else View.VISIBLE
                    requireView().findViewById<View>(R.id.od_note_line).visibility =
                            if (order.note.isNullOrBlank()) View.GONE else View.VISIBLE
                    requireView().findViewById<TextView>(R.id.od_note).text = order.note
                    requireView().findViewById<Button>(R.id.od_pay).visibility =
                            if (order.payButtonVisible) View.VISIBLE else View.GONE
                    requireView().findViewById<Button>(R.id.od_retry).visibility =
                            if (order.retryButtonVisible) View.VISIBLE else View.GONE
                    requireView().findViewById<TextView>(R.id.od_internal_payment_status)
                        .visibility =
                            if (order.retryButtonVisible) View.VISIBLE else View.GONE
                    requireView().findViewById<Button>(R.id.od_copy).visibility =
                            if (details.copyButtonVisible) View.VISIBLE else View.GONE

                    val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
                    toolbar.menu.findItem(R.id.menu_order_delete)
                        .setVisible(order.cancelButtonVisible)
                    toolbar.menu.findItem(R.id.menu_order_pay).setVisible(order.payButtonVisible)
                    toolbar.menu.findItem(R.id.menu_order_copy).setVisible(details.copyEnabled)
                    toolbar.setOnMenuItemClickListener(OrderMenuClickListener(order, this))

                    requireView().findViewById<LinearLayout>(R.id.container).visibility =
                            View.VISIBLE
                    stopLoading()
                }
            )

        // Registered again on each resume, together with the click subscriptions below.
        requireView().findViewById<RefreshSpinner>(R.id.loadingSpinner).setOnRefreshListener(
            RefreshListener2(
                this
            )
        )

        // Navigation clicks are mapped to Unit before they reach the consumer. Because this runs
        // in onResume, a new subscription is created on every resume.
        thenDispose(
            RxToolbar.navigationClicks(requireView().findViewById<Toolbar>(R.id.toolbar))
                .map(AnyToUnit)
                .subscribe(AdapterEventsConsumer(this, 8))
        )

        // Pay clicks pass through throttleClicks before reaching the consumer.
        thenDispose(
            requireView().findViewById<Button>(R.id.od_pay).throttleClicks()
                .subscribe(
                    ActionConsumer2(
                        this, 7
                    )
                )
        )

        // Each click is mapped and then passed to doOnNext on the thread that emitted it. The next
        // two concatMap stages run on the IO scheduler. concatMap starts a later click's work only
        // after the earlier click's inner stream completes, so retries run one at a time and in
        // order. Results are then moved back to the main scheduler.
        val disposable = requireView().findViewById<Button>(R.id.od_retry).throttleClicks()
            .map(FilterToggleMapper(this, 5))
            .doOnNext(UiConsumer(this, 9))
            .observeOn(AppScheduler.IO)
            .concatMap(AdapterEventsMapper(this, 4))
            .concatMap(ActionMapper2(this, 5))
            .observeOn(AppScheduler.main)
            .subscribe()

        thenDispose(disposable)

        // Copy clicks are throttled the same way as pay clicks.
        thenDispose(
            requireView().findViewById<Button>(R.id.od_copy).throttleClicks()
                .subscribe(StripeCardClickConsumer(this, 8))
        )
    }

    /**
     * Back presses and outside taps cannot dismiss the dialog, so the user has to choose OK or
     * Cancel. The order number is converted to a string and inserted into the message; for
     * example, 42 becomes "42".
     */
    fun showDeleteConfirmDialog(orderNumber: Long) {
        MaterialAlertDialogBuilder(requireContext())
            .setCancelable(false)
            .setTitle(getString(R.string.order_delete_title))
            .setMessage(getString(R.string.order_delete_message, orderNumber.toString()))
            .setPositiveButton(
                getString(R.string.common_ok),
                OrderDeleteConfirmListener(this)
            )
            .setNegativeButton(
                getString(R.string.common_cancel),
                DialogListeners.cancel
            )
            .show()
    }

    /**
     * Also not cancelable. OK is handled by OrderCopyConfirmListener and Cancel by
     * OrderCopyCancelListener.
     */
    fun showCopyDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setCancelable(false)
            .setTitle(getString(R.string.order_copy_title))
            .setMessage(getString(R.string.order_copy_message))
            .setPositiveButton(
                getString(R.string.common_ok),
                OrderCopyConfirmListener(this, 0)
            )
            .setNegativeButton(
                getString(R.string.common_cancel),
                OrderCopyCancelListener
            )
            .show()
    }

    /**
     * Called as the last step of a successful details result.
     */
    private fun stopLoading() {
        requireView().findViewById<RefreshSpinner>(R.id.loadingSpinner)
            .isRefreshing = false
    }

    /**
     * Called from doOnSubscribe when a details request starts, and from showRetry.
     */
    fun showLoading() {
        requireView().findViewById<RefreshSpinner>(R.id.loadingSpinner)
            .isRefreshing = true
    }

    /**
     * Stripe payment chain: payOrder calls loadStripe, and loadStripe calls
     * observeStripeTransaction.
     */
    fun loadStripe() = observeStripeTransaction()

    fun loadTspay() = observeTsPayTransaction()

    /**
     * Both payment entry points only start observing a transaction result; they do not build the
     * payment themselves.
     */
    fun payOrder() = loadStripe()

    fun payWithTsPay() = loadTspay()

    fun copyOrder() = showCopyDialog()

    /**
     * Only turns the spinner on; it does not request the order again.
     */
    fun showRetry() = showLoading()

    /**
     * On success, opens the Stripe order screen with the sales point, order id, publishable key,
     * total and secret, in that order.
     */
    fun observeStripeTransaction() {
        viewModel.stripeTransaction.subscribeResultThenDispose(
            onSuccess = { transaction ->
                navigator.goTo(
                    Screen.McScreen.OrdersScreen.OrderDetailStripe(
                        transaction.salesPointId,
                        transaction.orderId,
                        transaction.stripePublishableKey,
                        transaction.total,
                        transaction.secret
                    )
                )
            }
        )
    }

    /**
     * On success, opens the TsPay order screen with the sales point, order id and the
     * transaction's url.
     */
    fun observeTsPayTransaction() {
        viewModel.tsPayTransaction.subscribeResultThenDispose(
            onSuccess = { transaction ->
                navigator.goTo(
                    Screen.McScreen.OrdersScreen.OrderDetailTsPay(
                        transaction.salesPointId,
                        transaction.orderId,
                        transaction.url
                    )
                )
            }
        )
    }
}
