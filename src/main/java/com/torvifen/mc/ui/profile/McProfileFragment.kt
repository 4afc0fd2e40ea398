/*
 * Shows the signed-in customer's profile and saved card, lets the user edit name and phone through
 * input dialogs, opens the address screen, and starts Stripe payment method selection.
 * onViewCreated gets the view model and wires the click handlers. onResume subscribes to the view
 * state, fills and reveals the fields, and sets up Stripe once for a customer that has a
 * publishable key. Stripe reports payment data changes through a listener into a BehaviorSubject,
 * and bindPaymentData subscribes to it once per resume, guarded by a flag that onPause clears.
 */
package com.torvifen.mc.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.stripe.android.CustomerSession
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentSession
import com.stripe.android.PaymentSessionConfig
import com.stripe.android.PaymentSessionData
import com.torvifen.mc.common.android.view.RefreshSpinner
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.McCustomer
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcSuccess
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.dialog.InputDialog
import com.torvifen.mc.ui.stripe.StripeEphemeralKeyProvider
import io.reactivex.subjects.BehaviorSubject
import unnamed.LotteryCodeClickListener

class McProfileFragment : BaseFragment(R.layout.fragment_profile) {

    companion object {
        const val VISIBLE           = View.VISIBLE
    }

    /**
     * Assigned in onViewCreated, which runs before onResume reads it.
     */
    internal lateinit var viewModel     : McProfileViewModel
    /**
     * Assigned only inside initStripe, so reading it before Stripe setup has succeeded throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var paymentSession : PaymentSession

    /**
     * Holds the latest emitted customer, and the dialogs prefill from it; while it is null they
     * open with no initial text.
     */
    internal var customer               : McCustomer?       = null
    /**
     * Becomes true only after every Stripe setup step succeeds, so later emissions skip setup and
     * the card field can be shown.
     */
    private var stripeInitialized       : Boolean           = false
    /**
     * True while this resume already has a subscription to the payment data subject, so repeat
     * calls to bindPaymentData do nothing.
     */
    private var paymentDataBound        : Boolean           = false

    /**
     * Replays the last payment data to each new subscriber, so rebinding after a resume shows the
     * last known card without waiting for Stripe.
     */
    private val paymentSessionDataSubject     = BehaviorSubject.create<McResult<PaymentSessionData>>()

    /* lifecycle */

    override fun onResume() {
        super.onResume()
        // Each customer emission refreshes every field, retries Stripe setup if it is still
        // pending, and ends the loading spinner.
        viewModel.viewState.observeOn(AppScheduler.main)
            .subscribeViewStateThenDispose(
                onNext = { customer ->
                    this.customer = customer
                    requireView().findViewById<TextInputEditText>(R.id.profileEmailTextView).setText(customer.email)
                    requireView().findViewById<TextInputEditText>(R.id.profileNameTextView).setText(customer.name)
                    requireView().findViewById<TextInputEditText>(R.id.profilePhoneTextView).setText(customer.phone)
                    requireView().findViewById<TextInputEditText>(R.id.profileAddressTextView).setText(customer.address?.display)
                    requireView().findViewById<TextInputLayout>(R.id.profileEmailTextInputLayout).isVisible = true
                    requireView().findViewById<TextInputLayout>(R.id.profileNameTextInputLayout).isVisible = true
                    requireView().findViewById<TextInputLayout>(R.id.profilePhoneTextInputLayout).isVisible = true
                    requireView().findViewById<TextInputLayout>(R.id.profileAddressTextInputLayout).isVisible = true
                    requireView().findViewById<TextInputLayout>(R.id.lotteryCodeTextInputLayout).isVisible = true
                    if (customer.hasStripe && customer.stripePublishableKey != null)
                        initStripe(customer.stripePublishableKey)
                    requireView().findViewById<TextInputLayout>(R.id.profileStripeCardTextInputLayout).isVisible = customer.hasStripe && stripeInitialized
                    requireView().findViewById<TextInputEditText>(R.id.lotteryCodeCardTextView).setText(customer.lotteryCode)
                    bindPaymentData()
                    stopLoading()
                }
            )
        // A pull-to-refresh only asks for a reload; the new customer arrives through the viewState
        // subscription above, which stops the spinner.
        requireView().findViewById<RefreshSpinner>(R.id.loadingSpinner).setOnRefreshListener {
            viewModel.refresh()
        }
        // Also called on each customer emission; with the flag set by this call, those later calls
        // are no-ops until the next onPause.
        bindPaymentData()
        requireView().findViewById<TextInputEditText>(R.id.profileStripeCardTextView).throttleClicks().subscribe {
            // The chosen method comes back through onActivityResult and then the session listener.
            paymentSession.presentPaymentMethodSelection()
        }.thenDispose()
        requireView().findViewById<TextInputEditText>(R.id.profileAddressTextView).throttleClicks().subscribe {
            findNavController().navigate(R.id.profileFragmentToProfileAddressFragment)
        }.thenDispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without an Intent is not forwarded to the payment session.
        data?.also { paymentSession.handlePaymentData(requestCode, resultCode, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getNavigationHostViewModel(R.id.profileNavigation, McProfileViewModel::class)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { findNavController().navigateUp() }
        requireView().findViewById<TextInputEditText>(R.id.profileNameTextView).setOnClickListener {
            // The dialog starts from the current name, and the confirmed text goes to updateName,
            // whose success triggers a view state refresh.
            InputDialog.show(getString(R.string.profile_name), null, customer?.name, { subscribeResultThenDispose(viewModel.updateName(it)) }, childFragmentManager)
        }
        requireView().findViewById<TextInputEditText>(R.id.profilePhoneTextView).setOnClickListener {
            InputDialog.show(getString(R.string.profile_phone), null, customer?.phone, { subscribeResultThenDispose(viewModel.updatePhone(it)) }, childFragmentManager)
        }
        requireView().findViewById<TextInputEditText>(R.id.lotteryCodeCardTextView).setOnClickListener(LotteryCodeClickListener(this))
        // Shows the spinner until the first customer emission calls stopLoading.
        requireView().findViewById<RefreshSpinner>(R.id.loadingSpinner).isRefreshing = true
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag makes the next onResume subscribe to the payment data again.
        paymentDataBound = false
    }

    /* private */

    private fun bindPaymentData() {
        if (!paymentDataBound) {
            paymentSessionDataSubject.observeOn(AppScheduler.main).subscribeResultThenDispose(
                onSuccess = { data ->
                    // no payment method: empty text; payment method without card: placeholder
                    requireView().findViewById<TextInputEditText>(R.id.profileStripeCardTextView).setText(
                        data.paymentMethod?.let { it.card?.run { "$brand - $last4" } ?: "XXXX" }
                    )
                }
            )
            // Set after subscribing, so the second call in the same resume returns at once.
            paymentDataBound = true
        }
    }

    private fun initStripe(stripePublishableKey: String) {
        try {
            if (!stripeInitialized) {
                // The publishable key is configured first, since the customer session and payment
                // session below are built on it.
                PaymentConfiguration.init(requireContext(), stripePublishableKey)
                // Ephemeral keys are requested through the view model for the API version Stripe
                // asks for.
                CustomerSession.initCustomerSession(requireContext(), StripeEphemeralKeyProvider { apiVersion ->
                    viewModel.getStripeEphemeralKey(apiVersion)
                }, false)
                // Shipping info, shipping methods and Google Pay are all turned off, leaving only
                // the choice of a payment method.
                paymentSession = PaymentSession(this, PaymentSessionConfig.Builder()
                    .setShippingInfoRequired(false)
                    .setShippingMethodsRequired(false)
                    .setShouldShowGooglePay(false)
                    .build()
                )
                paymentSession.init(object : PaymentSession.PaymentSessionListener {
                    override fun onCommunicatingStateChanged(isCommunicating: Boolean) {}

                    override fun onError(errorCode: Int, errorMessage: String) {
                        // Stripe's error code is dropped and only its message reaches the
                        // fragment's error handling.
                        this@McProfileFragment.onError(Throwable(errorMessage))
                    }

                    override fun onPaymentSessionDataChanged(data: PaymentSessionData) {
                        // Each change is wrapped as a success and pushed to the subject, which
                        // updates the card text if it is bound.
                        paymentSessionDataSubject.onNext(data.toMcSuccess())
                    }
                })
                // If any step above throws, the catch reports it and the flag stays false, so the
                // next customer emission tries setup again.
                stripeInitialized = true
            }
        }
        catch (t: Throwable) { onError(t) }
    }

    private fun stopLoading() {
        requireView().findViewById<RefreshSpinner>(R.id.loadingSpinner).isRefreshing = false
    }

}
