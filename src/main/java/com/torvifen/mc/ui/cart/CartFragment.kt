/*
 * Shows the cart screen and routes the user's actions on it. onViewCreated fetches the view model
 * and sets up the item list, and onResume then subscribes to the view model's view state to fill
 * the list and show or hide the totals, sale point, minimum amount and discount rows. Adapter
 * events go to the view model, and any screen it returns is passed to the navigator. The buy
 * button asks the view model whether an order can be created and turns each answer into an error
 * dialog, a login dialog or the order screen. onViewCreated must run before onResume because
 * viewModel is lateinit.
 */
package com.torvifen.mc.ui.cart

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvifen.mc.common.android.ListItemDecoration
import com.torvifen.mc.common.android.addSwipeToDeleteCallback
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_cart.*

class CartFragment : BaseFragment(R.layout.fragment_cart) {

    // Made once per fragment instance; onResume both feeds it items and subscribes to its events.
    private val adapter = CartItemsAdapter()

    // Set in onViewCreated; reading it before then throws UninitializedPropertyAccessException.
    lateinit var viewModel: CartViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = getViewModel(CartViewModel::class)

        recyclerView.apply {
            // The qualified this is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@CartFragment.adapter
            layoutManager = LinearLayoutManager(context)
            addSwipeToDeleteCallback()
            addItemDecoration(ListItemDecoration(10))
        }
    }

    override fun onResume() {
        super.onResume()
        // Views may only be changed on the main thread, so the state is moved there before any
        // view is touched.
        viewModel.getViewState().observeOn(AppScheduler.main).subscribeViewStateThenDispose {

            adapter.updateItems(it.items)

            // The list and the empty view are toggled in opposite ways: with two items the total
            // row and list show and the empty view hides, and with zero items the reverse holds.
            totalConstraintLayout.visibility = if (it.items.any()) View.VISIBLE else View.GONE

            recyclerView.visibility = if (it.items.any()) View.VISIBLE else View.GONE
            emptyConstraintLayout.visibility = if (it.items.isEmpty()) View.VISIBLE else View.GONE

            // The total label, total and buy button are set visible on every emission, whatever
            // the item count.
            totalLabelTextView.visibility = View.VISIBLE
            totalTextView.visibility = View.VISIBLE
            totalTextView.text = it.displayTotalPrice

            buyButton.visibility = View.VISIBLE

            // With no sale point, the sale point views are hidden.
            if (it.salePoint != null) {
                salesPointTextView.visibility = View.VISIBLE
                viewSalesPointInfo.visibility = View.VISIBLE
                infoIcon.visibility = View.VISIBLE
                // The sale point holds two ';'-separated parts shown in the info text
                salesPointTextView.text =
                    getString(R.string.cart_sales_point_info, it.salePoint!!.split(";")[0], it.salePoint!!.split(";")[1])
            } else {
                salesPointTextView.visibility = View.GONE
                viewSalesPointInfo.visibility = View.GONE
                infoIcon.visibility = View.GONE
            }

            // The row shows only when a minimum exists and is not yet met, so a set minimum with
            // minimumAmountSatisfied true still hides it.
            if (it.minimumOrderAmount != null && !it.minimumAmountSatisfied) {
                minimumAmountLabelTextView.visibility = View.VISIBLE
                minimumAmountTextView.visibility = View.VISIBLE
                minimumAmountTextView.text = it.displayMinimumAmount
            } else {
                minimumAmountLabelTextView.visibility = View.GONE
                minimumAmountTextView.visibility = View.GONE
            }

            // A non-null variation shows both the subtotal and the discount; without one, both
            // pairs are hidden.
            if (it.variation != null) {
                subTotalLabelTextView.visibility = View.VISIBLE
                subTotalTextView.visibility = View.VISIBLE
                subTotalTextView.text = it.displaySubTotal
                discountLabelTextView.visibility = View.VISIBLE
                discountTextView.visibility = View.VISIBLE
                discountTextView.text = it.displayVariation
            } else {
                subTotalLabelTextView.visibility = View.GONE
                subTotalTextView.visibility = View.GONE
                discountLabelTextView.visibility = View.GONE
                discountTextView.visibility = View.GONE
            }

        }

        // Each adapter event becomes an Observable of a Unit result so that navigation and quantity
        // or delete actions can share one flatMap and a single subscription.
        adapter.getAdapterEvents()
            .flatMap {
                // The when is the lambda's result, so it must cover every event type and every
                // branch must give the same Observable type. The two detail branches hand the
                // returned screen to navigator.goTo, drop that value and emit Unit.
                when (it) {
                    is CartItemsAdapter.Event.ClickItem -> viewModel.openItemDetail(it.itemId, it.itemCartLineId)
                        .map(navigator::goTo)
                        .ignoreElement()
                        .andThen(justResult(Unit))
                    is CartItemsAdapter.Event.DetailProduct -> viewModel.detailProduct(it.cartItemId)
                        .map(navigator::goTo)
                        .ignoreElement()
                        .andThen(justResult(Unit))
                    is CartItemsAdapter.Event.IncreaseQuantity -> viewModel.increaseQuantity(position = it.position)
                    is CartItemsAdapter.Event.DecreaseQuantity -> viewModel.decreaseQuantity(position = it.position)
                    is CartItemsAdapter.Event.DeleteItemPosition -> viewModel.deleteItem(position = it.position)
                    // No control of the cart sends it, so it changes nothing.
                    is CartItemsAdapter.Event.UpdateItem -> justResult(Unit)
                }
            }
            .subscribeResultThenDispose()

        // Tapping the empty-cart button only leaves the screen.
        emptyCartButton.throttleClicks().subscribe {
            navigator.goBack()
        }.thenDispose()

        buyButton.throttleClicks()
            .flatMap {
                // Each throttled tap starts a new order check, and the result is moved to the main
                // thread before any dialog is shown.
                viewModel.canCreateOrder()
            }
            .observeOn(AppScheduler.main)
            .subscribeResultThenDispose {
                // Any value not listed falls to the empty else and does nothing.
                when (it) {
                    CartViewModel.CanCreateOrder.ITEMS_ERROR -> {
                        showErrorDialog(R.string.cart_errors_title, R.string.cart_error_item_message)
                    }
                    CartViewModel.CanCreateOrder.MINIMUM_AMOUNT -> {
                        showErrorDialog(R.string.cart_errors_title, R.string.cart_error_minimum_amount_message)
                    }
                    CartViewModel.CanCreateOrder.NOT_LOGGED -> {
                        showLoginDialog()
                    }
                    CartViewModel.CanCreateOrder.CAN_CREATE -> {
                        navigator.goTo(Screen.McScreen.CreateOrderScreen.CreateOrder)
                    }
                    else -> {
                    }
                }
            }

    }

    // Not cancelable, so only the OK button closes it; that button does nothing else.
    private fun showErrorDialog(title: Int, message: Int) {
        MaterialAlertDialogBuilder(requireContext())
            .setCancelable(false)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.common_ok) { _, _ -> }
            .show()
    }

    // Confirming opens the login flow; cancelling only closes the dialog, and the cart stays as it
    // was.
    private fun showLoginDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setCancelable(false)
            .setTitle(R.string.cart_errors_login_title)
            .setMessage(R.string.cart_errors_login_message)
            .setPositiveButton(R.string.login_login) { dialog, which -> navigator.goToLogin() }
            .setNegativeButton(R.string.common_cancel) { dialog, which -> }
            .show()
    }

}
