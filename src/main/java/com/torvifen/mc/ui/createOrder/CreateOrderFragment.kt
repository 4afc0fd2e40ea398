/*
 * Shows the order form for a cart and turns the user's taps and the view model's states into
 * navigation, input dialogs, order creation and result handling. Each view state from the view
 * model is drawn by render, which also rebinds every click listener; the state's flags can then
 * push actions into actionSubject. A single subscription made in onResume handles those actions:
 * it opens inputs, creates the order, shows error dialogs or plays the success animation. A
 * full-screen overlay and a back-press interceptor are switched on while the order is being
 * created and off again on error.
 */
package com.torvifen.mc.ui.createOrder

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.createOrder.viewState.CreateOrderViewState
import com.torvifen.mc.ui.createOrder.viewState.ErrorResult
import com.torvifen.mc.ui.createOrder.viewState.SuccessResult
import com.torvifen.mc.ui.dialog.InputDialog
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_create_order.*
import unnamed.ShowAddressNotLocatedDialog
import unnamed.SuccessResultNavigation

class CreateOrderFragment : BaseFragment(R.layout.fragment_create_order) {
    /**
     * Every user intent and every view-state reaction goes through this subject. Being a
     * PublishSubject, it keeps no past items, so actions sent before the onResume subscription, or
     * between onPause and onResume, are dropped.
     */
    internal val actionSubject = PublishSubject.create<Action>()

    // Enabled by disableViews(), disabled by enableViews()
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        // While enabled, this empty handler consumes the back press so the screen cannot be left
        // during order creation.
        override fun handleOnBackPressed() {
        }
    }
    /**
     * Assigned in onViewCreated. As a lateinit, any read before that throws, which onResume relies
     * on not happening.
     */
    internal lateinit var viewModel: CreateOrderViewModel
    /**
     * Tells render to hide the spinner shown by onViewCreated. It is set back to true on each view
     * recreation.
     */
    private var isFirstRender = true

    /**
     * Makes the overlay visible to block touches on the form and starts intercepting back presses.
     * Called before createOrder.
     */
    private fun disableViews() {
        disablingView.visibility = View.VISIBLE
        backPressedCallback.isEnabled = true
    }

    /**
     * Reverses disableViews. Called from onError and after a capacity error so the form can be
     * edited again.
     */
    private fun enableViews() {
        disablingView.visibility = View.GONE
        backPressedCallback.isEnabled = false
    }

    /**
     * Runs on every view state, so every listener is reassigned each time. The empty listeners in
     * the else branches replace earlier ones, so a field that became hidden or has only one option
     * stops sending actions.
     */
    private fun render(viewState: CreateOrderViewState) {
        if (viewState.salesPoint != null) {
            salesPointTextView.visibility = View.VISIBLE

            viewSalesPointInfo.visibility = View.VISIBLE
            infoIcon.visibility = View.VISIBLE

            // The first two ';'-separated parts of salesPoint fill the format string; for example
            // "A;B" gives A and B.
            salesPointTextView.text = getString(R.string.cart_sales_point_info, viewState.salesPoint.split(";")[0], viewState.salesPoint.split(";")[1])
        }
        deliveryTextInputLayout.visibility = View.VISIBLE
        deliveryTextInputLayout.error = viewState.displayDeliveryTypeError
        // With a single delivery type there is nothing to pick, so the arrow icon and the click
        // action are removed.
        if (viewState.moreThanOneDeliveryType) {
            deliveryTextInputLayout.setEndIconDrawable(R.drawable.ic_arrow_down)
            deliveryTextInputLayout.setOnClickListener {
                actionSubject.onNext(Action.ShowInput.DeliveryType)
            }
            deliveryTextView.setOnClickListener {
                actionSubject.onNext(Action.ShowInput.DeliveryType)
            }
        } else {
            deliveryTextInputLayout.setEndIconDrawable(null)
            deliveryTextInputLayout.setOnClickListener { }
            deliveryTextView.setOnClickListener { }
        }
        deliveryTextView.setText(viewState.displayDelivery)
        // Visibility and text are set even when the field is hidden, so a field shown later
        // already holds the current value.
        addressTextInputLayout.visibility = if (viewState.addressVisible) View.VISIBLE else View.GONE
        addressTextView.setText(viewState.displayAddress)
        if (viewState.addressVisible) {
            addressTextInputLayout.isEnabled = viewState.addressEnabled
            addressTextInputLayout.error = viewState.displayAddressError
            addressTextInputLayout.setOnClickListener {
                actionSubject.onNext(Action.ShowInput.Address)
            }
            addressTextView.setOnClickListener {
                actionSubject.onNext(Action.ShowInput.Address)
            }
        } else {
            addressTextInputLayout.setOnClickListener { }
            addressTextView.setOnClickListener { }
        }
        tableTextInputLayout.visibility = if (viewState.tableVisible) View.VISIBLE else View.GONE
        tableTextView.setText(viewState.displayTable)
        if (viewState.tableVisible) {
            tableTextInputLayout.isEnabled = viewState.tableEnabled
            tableTextInputLayout.error = viewState.displayTableError

            tableTextInputLayout.setOnClickListener {
                actionSubject.onNext(Action.ShowInput.Table)
            }
            tableTextView.setOnClickListener {
                actionSubject.onNext(Action.ShowInput.Table)
            }
        } else {
            tableTextInputLayout.setOnClickListener { }
            tableTextView.setOnClickListener { }
        }


        otherDestinationTextInputLayout.visibility = if (viewState.otherDestinationVisible) View.VISIBLE else View.GONE
        otherDestinationTextInputLayout.hint = viewState.otherDeliveryName
        otherDestinationTextView.setText(viewState.displayOtherDestination)
        if (viewState.otherDestinationVisible) {
            otherDestinationTextInputLayout.isEnabled = viewState.otherDestinationEnabled
            otherDestinationTextInputLayout.error = viewState.displayOtherDestinationError
            otherDestinationTextInputLayout.setOnClickListener {
                actionSubject.onNext(Action.ShowInput.OtherDestination)
            }
            otherDestinationTextView.setOnClickListener {
                actionSubject.onNext(Action.ShowInput.OtherDestination)
            }
        } else {
            otherDestinationTextInputLayout.setOnClickListener { }
            otherDestinationTextView.setOnClickListener { }
        }

        dayTextInputLayout.visibility = if (viewState.deliveryTimeVisible) View.VISIBLE else View.GONE
        dayTextView.setText(viewState.displayDeliveryDay)
        if (viewState.deliveryTimeVisible) {
            dayTextInputLayout.isEnabled = viewState.deliveryTimeEnabled
            dayTextInputLayout.error = viewState.displayDeliveryDayError
            dayTextInputLayout.setOnClickListener {
                actionSubject.onNext(Action.ShowInput.Day(selectingTime = false))
            }
            dayTextView.setOnClickListener {
                actionSubject.onNext(Action.ShowInput.Day(selectingTime = false))
            }
        } else {
            dayTextInputLayout.setOnClickListener { }
            dayTextView.setOnClickListener { }
        }

        timeTextInputLayout.visibility = if (viewState.deliveryTimeVisible) View.VISIBLE else View.GONE
        timeTextView.setText(viewState.displayDeliveryTime)
        if (viewState.deliveryTimeVisible) {
            timeTextInputLayout.isEnabled = viewState.deliveryTimeEnabled
            timeTextInputLayout.error = viewState.displayDeliveryTimeError
            // Without a chosen day, the day is picked first and the time right after
            timeTextInputLayout.setOnClickListener {
                // The lambda reads the viewState captured by this render call. Because each render
                // rebinds it, the check sees the newest day.
                actionSubject.onNext(if (viewState.displayDeliveryDay.isNullOrEmpty()) Action.ShowInput.Day(selectingTime = true) else Action.ShowInput.Time)
            }
            timeTextView.setOnClickListener {
                actionSubject.onNext(if (viewState.displayDeliveryDay.isNullOrEmpty()) Action.ShowInput.Day(selectingTime = true) else Action.ShowInput.Time)
            }
        } else {
            timeTextInputLayout.setOnClickListener { }
            timeTextView.setOnClickListener { }
        }

        paymentTextInputLayout.visibility = View.VISIBLE
        paymentTextInputLayout.error = viewState.displayPaymentTypeError
        if (viewState.moreThanOnePaymentType) {
            paymentTextInputLayout.setEndIconDrawable(R.drawable.ic_arrow_down)
            paymentTextInputLayout.setOnClickListener {
                actionSubject.onNext(Action.ShowInput.PaymentType)
            }
            paymentTextView.setOnClickListener {
                actionSubject.onNext(Action.ShowInput.PaymentType)
            }
        } else {
            paymentTextInputLayout.setEndIconDrawable(null)
            paymentTextInputLayout.setOnClickListener { }
            paymentTextView.setOnClickListener { }
        }
        paymentTextView.setText(viewState.displayPaymentType)

        phoneTextInputLayout.visibility = View.VISIBLE
        phoneTextInputLayout.setOnClickListener {
            actionSubject.onNext(Action.ShowInput.Phone)
        }
        phoneTextView.setOnClickListener {
            actionSubject.onNext(Action.ShowInput.Phone)
        }
        phoneTextView.setText(viewState.phoneNumber)


        nameTextInputLayout.visibility = View.VISIBLE
        nameTextInputLayout.setOnClickListener {
            actionSubject.onNext(Action.ShowInput.Name)
        }
        nameTextView.setOnClickListener {
            actionSubject.onNext(Action.ShowInput.Name)
        }
        nameTextView.setText(viewState.name)

        noteTextInputLayout.visibility = View.VISIBLE
        noteTextInputLayout.setOnClickListener {
            actionSubject.onNext(Action.ShowInput.Note)
        }
        noteTextView.setOnClickListener {
            actionSubject.onNext(Action.ShowInput.Note)
        }
        noteTextView.setText(viewState.note)



        lotteryCodeTextInputLayout.visibility = View.VISIBLE
        lotteryCodeTextInputLayout.setOnClickListener {
            actionSubject.onNext(Action.ShowInput.LotteryCode)
        }
        lotteryCodeTextView.setOnClickListener {
            actionSubject.onNext(Action.ShowInput.LotteryCode)
        }
        lotteryCodeTextView.setText(viewState.lotteryCode)

        footerLinearLayout.visibility = View.VISIBLE
        viewState.apply {
            subTotalLinearLayout.visibility = if (subTotalVisible) View.VISIBLE else View.GONE
            subTotalTextView.text = displaySubTotal

            shippingFeeLinearLayout.visibility = if (shippingFeeVisible) View.VISIBLE else View.GONE
            // Shown but disabled, the fee row is dimmed to 20% opacity instead of hidden.
            shippingFeeLinearLayout.alpha = if (shippingFeeEnabled) 1F else 0.2F
            shippingFeeTextView.text = displayShippingFee

            discountLinearLayout.visibility = if (variationVisible) View.VISIBLE else View.GONE
            discountTextView.text = displayVariation

            totalLinearLayout.visibility = View.VISIBLE
            totalTextView.text = displayTotal

            // The info icon appears only for a positive threshold; for example, null or 0 hides it
            // and 10 shows it.
            shippingFeeInfoImageView.visibility = if (shippingFeeThreshold == null || shippingFeeThreshold <= BigDecimal.ZERO) View.GONE else View.VISIBLE
        }
        // The spinner shown in onViewCreated, or by a pull to refresh, is hidden when a view state
        // arrives; other renders leave pull-to-refresh state alone.
        if (isFirstRender || refreshSpinner.isRefreshing) {
            isFirstRender = false
            _hideSpinner()
        }
    }

    private fun showMaxCapacityReachedDialog() {
        // A plain notice with a no-op OK button. It leaves the screen as it is.
        MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.order_max_capacity_title)
                .setMessage(R.string.order_max_capacity_message)
                .setPositiveButton(getString(R.string.common_ok)) { _, _ -> }
                .show()
    }

    /**
     * The dialog cannot be cancelled, so it only closes through OK. Any dismissal navigates back
     * to the previous screen.
     */
    private fun showToCartDialog(title: String, message: String) {
        MaterialAlertDialogBuilder(requireContext())
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.common_ok)) { _, _ -> }
                .setOnDismissListener { navigator.back() }
                .show()
    }

    /**
     * Like showToCartDialog, the dialog cannot be cancelled; dismissing it goes to the order list
     * instead of back.
     */
    private fun showToOrderOnPaymentErrorDialog() {
        MaterialAlertDialogBuilder(requireContext())
                .setCancelable(false)
                .setTitle(getString(R.string.order_payment_error_title))
                .setMessage(getString(R.string.order_payment_error_message))
                .setPositiveButton(getString(R.string.common_ok)) { _, _ -> }
                .setOnDismissListener { navigator.navigateToOrderList() }
                .show()
    }

    /**
     * The spinner must be enabled before it can show refreshing. _hideSpinner does the reverse,
     * which also turns off pull-to-refresh.
     */
    fun _showSpinner() {
        refreshSpinner.isEnabled = true
        refreshSpinner.isRefreshing = true
    }

    fun _hideSpinner() {
        refreshSpinner.isRefreshing = false
        refreshSpinner.isEnabled = false
    }

    /**
     * Turns an input request into an Observable so it can be flatMapped in the action stream.
     * Phone, lottery code, name and note open an InputDialog prefilled from the view model, with
     * the view model's validator and setter. Every other input navigates to its own screen.
     */
    fun _showInput(input: Action.ShowInput): Observable<McResult<Unit>> = when (input) {
        is Action.ShowInput.Phone -> {
            // The dialog is shown on the main scheduler because it uses childFragmentManager and
            // view state that belong to the UI thread.
            fromCallableResult(AppScheduler.main) {
                InputDialog.show(
                        title = getString(R.string.order_phone_number),
                        message = null,
                        value = viewModel.viewState.phoneNumber,
                        callback = { phoneNumber -> viewModel.setPhoneNumber(phoneNumber) },
                        manager = childFragmentManager,
                        inputType = InputType.TYPE_CLASS_PHONE,
                        validator = { phoneNumber -> viewModel.isValidPhoneNumber(phoneNumber) }
                )
            }
        }
        is Action.ShowInput.LotteryCode -> {
            fromCallableResult(AppScheduler.main) {
                InputDialog.show(
                        title = getString(R.string.profile_lottery_code),
                        message = null,
                        value = viewModel.viewState.lotteryCode,
                        callback = { lotteryCode -> viewModel.setLotteryCode(lotteryCode) },
                        manager = childFragmentManager,
                        inputType = InputType.TYPE_CLASS_TEXT,
                        validator = { lotteryCode -> viewModel.isValidLotteryCode(lotteryCode) }
                )
            }
        }
        is Action.ShowInput.Name -> {
            fromCallableResult(AppScheduler.main) {
                InputDialog.show(
                        title = getString(R.string.order_name),
                        message = null,
                        value = viewModel.viewState.name,
                        callback = { name -> viewModel.setName(name) },
                        manager = childFragmentManager,
                        inputType = InputType.TYPE_CLASS_TEXT,
                        validator = { name -> viewModel.isValidName(name) }
                )
            }
        }
        is Action.ShowInput.Note -> {
            fromCallableResult(AppScheduler.main) {
                InputDialog.show(
                        title = getString(R.string.order_note),
                        message = null,
                        value = viewModel.viewState.note,
                        callback = { note -> viewModel.setNote(note) },
                        manager = childFragmentManager,
                        inputType = InputType.TYPE_CLASS_TEXT,
                        validator = { note -> viewModel.isValidNote(note) }
                )
            }
        }
        else -> {
            // Waits for the navigation back to this screen before opening the next one
            Observable.timer(if (navigator.mainCurrentDestination() == R.id.createOrderFragment) 0L else 200L, TimeUnit.MILLISECONDS)
                    .flatMap {
                        fromCallableResult(AppScheduler.main) {
                            // Only the navigating inputs reach here; the dialog-based ones are
                            // handled by the branches above.
                            when (input) {
                                is Action.ShowInput.DeliveryType -> navigator.navigateToDeliveryType()
                                is Action.ShowInput.Address -> navigator.navigateToAddress()
                                is Action.ShowInput.Table -> navigator.navigateToTable()
                                is Action.ShowInput.OtherDestination -> navigator.navigateToOtherDestination()
                                is Action.ShowInput.Day -> navigator.navigateToDay(input.selectingTime)
                                is Action.ShowInput.Time -> navigator.navigateToTime()
                                is Action.ShowInput.PaymentType -> navigator.navigateToPaymentType()
                                else -> Unit
                            }
                            // Gives the callable a Unit result whatever the navigate calls return,
                            // matching McResult<Unit>.
                            Unit
                        }
                    }
        }
    }

    // Hiding the spinner also disables it; re-enabling right after lets the user pull to retry
    // after a failure. An order that could not be created leaves the form usable again.
    override fun onError(t: Throwable) {
        // The base handling runs first; the spinner and overlay are reset afterwards, so the form
        // is usable again after any error in the subscribed streams.
        super.onError(t)
        _hideSpinner()
        refreshSpinner.isEnabled = true
        enableViews()
    }

    override fun onPause() {
        super.onPause()
        // Removed while paused so the interceptor cannot block back presses on other screens;
        // onResume adds it again.
        backPressedCallback.remove()
    }

    override fun onResume() {
        super.onResume()
        activity?.onBackPressedDispatcher?.addCallback(backPressedCallback)
        // Actions are merged with flatMap, so a long operation such as createOrder does not hold
        // back later actions like input requests.
        subscribeResultThenDispose(actionSubject.flatMap { action ->
            when (action) {
                is Action.CreateOrder -> {
                    fromCallableResult(AppScheduler.main) {
                        // The overlay and back interception are in place on the main thread before
                        // the create request starts, so the form cannot change while it runs.
                        disableViews()
                    }.flatMap {
                        viewModel.createOrder()
                    }
                }
                is Action.ShowInput -> {
                    _showInput(action)
                }
                is Action.HandleError -> {
                    fromCallableResult(AppScheduler.main) {
                        // Each error kind has its own outcome: capacity errors keep the user on
                        // the form, ToCart goes back, and payment errors lead to the order list.
                        when (val error = action.error) {
                            is ErrorResult.MaxCapacityReached -> {
                                // The user stays on the form to choose another time.
                                enableViews()
                                showMaxCapacityReachedDialog()
                            }
                            is ErrorResult.ToCart -> showToCartDialog(error.title, error.message)
                            is ErrorResult.PaymentError -> showToOrderOnPaymentErrorDialog()
                        }
                        // Runs after any of the dialogs, so the spinner is hidden whichever error
                        // arrived.
                        _hideSpinner()
                    }
                }
                is Action.HandleSuccess -> {
                    fromCallableResult(AppScheduler.main) {
                        _hideSpinner()
                        // Only starts the check animation; leaving for the order list happens in
                        // the animationCompleted subscription below.
                        animatedCheckView.visibility = View.VISIBLE
                        // The success result and this fragment go to SuccessResultNavigation,
                        // which is then invoked.
                        SuccessResultNavigation(action.success, this@CreateOrderFragment)()
                    }
                }
            }
        }.observeOn(AppScheduler.main))

        // The state is drawn before any action is sent, so dialogs and navigation start from an
        // up-to-date form.
        subscribeViewStateThenDispose(viewModel.getViewState().observeOn(AppScheduler.main)) { viewState ->
            render(viewState)
            // Only one flag is acted on per state, in this order: creatingOrder,
            // selectingDeliveryTime, errorResult, successResult. A state with both an error and a
            // success result handles only the error.
            if (viewState.creatingOrder) {
                actionSubject.onNext(Action.CreateOrder)
            } else if (viewState.selectingDeliveryTime) {
                // Opens the time input through _showInput. If another destination is still
                // current, the 200 ms wait applies first.
                actionSubject.onNext(Action.ShowInput.Time)
            } else if (viewState.errorResult != null) {
                actionSubject.onNext(Action.HandleError(viewState.errorResult))
            } else if (viewState.successResult != null) {
                actionSubject.onNext(Action.HandleSuccess(viewState.successResult))
            }
        }
        // throttleClicks limits rapid taps so repeated presses do not confirm the order several
        // times. A shipping address the map could not place is to be chosen there before the order is confirmed.
        subscribeResultThenDispose(confirmButton.throttleClicks().flatMap {
            // With the address field shown, an address whose latLng is null triggers the
            // not-located dialog instead of confirmOrder; a null address, or a hidden field, goes
            // straight to confirmation.
            if (viewModel.viewState.run { addressVisible && address != null && address.latLng == null }) fromCallableResult(AppScheduler.main, ShowAddressNotLocatedDialog(this))
            else viewModel.confirmOrder()
        }.observeOn(AppScheduler.main))
        // Once the success check animation ends, the screen goes to the order list.
        thenDispose(animatedCheckView.animationCompleted()
                .subscribe {
                    navigator.navigateToOrderList()
                })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is keyed by the navigation graph id instead of this fragment, and is
        // fetched before onResume needs it.
        viewModel = getNavigationHostViewModel(R.id.createOrderNavigation, CreateOrderViewModel::class)
        toolbar.setNavigationOnClickListener {
            navigator.back()
        }
        refreshSpinner.setOnRefreshListener {
            // A pull asks the view model to refresh; the next view state hides the spinner through
            // the isRefreshing check in render.
            viewModel.refresh()
        }
        shippingFeeInfoImageView.setOnClickListener {
            // The threshold text is read from the view state when tapped, so the current value is
            // shown.
            MaterialAlertDialogBuilder(requireContext())
                    .setMessage(getString(R.string.cart_shipping_fee_info_free, viewModel.viewState.displayShippingFeeThreshold))
                    .setPositiveButton(getString(R.string.common_ok)) { _, _ -> }
                    .show()
        }
        // Reset together with the spinner so the first view state after the view is recreated
        // hides it.
        isFirstRender = true
        _showSpinner()
    }

    /**
     * Every kind of work the action stream handles. Error and success carry their result, and Day
     * carries whether a time should follow.
     */
    sealed class Action {
        class HandleError(val error: ErrorResult) : Action()
        class HandleSuccess(val success: SuccessResult) : Action()
        sealed class ShowInput : Action() {
            object DeliveryType : ShowInput()
            object Address : ShowInput()
            object Table : ShowInput()
            object OtherDestination : ShowInput()
            /**
             * selectingTime is true when the request came from the time field with no day chosen,
             * and false from the day field.
             */
            class Day(val selectingTime: Boolean) : ShowInput()
            object Time : ShowInput()
            object PaymentType : ShowInput()
            object Phone : ShowInput()
            object Note : ShowInput()
            object LotteryCode : ShowInput()
            object Name : ShowInput()
        }

        /**
         * Sent by the view-state observer when the state reports creatingOrder. It disables the
         * form, then calls createOrder.
         */
        object CreateOrder : Action()
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
