/*
 * Runs a Stripe payment for an order whose id, sales point, total, client secret and publishable
 * key come from subclasses. onViewCreated sets up Stripe's configuration, customer session and
 * payment session, and the session listener pushes data into paymentSessionDataResults.
 * onActivityResult pushes confirmation outcomes into paymentIntentResults. onResume subscribes to
 * both: session data reveals the payment form, and a confirmed payment is reported through the
 * view model and then plays a check animation before returning to the orders screen.
 */
package com.torvifen.mc.ui.stripe

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.stripe.android.ApiResultCallback
import com.stripe.android.CustomerSession
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentIntentResult
import com.stripe.android.PaymentSession
import com.stripe.android.PaymentSessionConfig
import com.stripe.android.PaymentSessionData
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.core.R
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcError
import com.torvifen.mc.model.result.toMcSuccess
import com.torvifen.mc.ui.base.BaseFragment

import io.reactivex.subjects.BehaviorSubject

import java.math.BigDecimal

import kotlinx.android.synthetic.main.fragment_stripe.view.*

abstract class StripeFragment : BaseFragment(R.layout.fragment_stripe) {

    // Assigned in onViewCreated; paymentSession, paymentConfiguration and stripe stay unassigned
    // if setup throws before reaching them.
    lateinit var viewModel: StripeViewModel
    lateinit var paymentSession: PaymentSession
    lateinit var paymentConfiguration: PaymentConfiguration
    lateinit var stripe: Stripe

    abstract val orderId: String

    abstract val salesPointId: Long

    abstract val total: BigDecimal

    abstract val stripeClientSecret: String

    abstract val stripePublishableKey: String

    // Holds the exception caught during Stripe setup and stays null when setup succeeds.
    internal var initError: Throwable? = null

    // Enabled from the start but registered only while resumed. Leave removes the callback before
    // popping, so later back presses are no longer intercepted.
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            MaterialAlertDialogBuilder(requireContext())
                .setCancelable(false)
                .setTitle(R.string.ts_pay_leave_title)
                .setMessage(R.string.ts_pay_leave_message)
                .setPositiveButton(R.string.common_leave) { _, _ ->
                    remove()
                    findNavController().popBackStack()
                }
                .setNegativeButton(R.string.common_cancel) { _, _ -> }
                .show()
        }
    }

    // A BehaviorSubject keeps its latest item, so a result pushed from onActivityResult, which
    // runs before onResume, still reaches the subscription made in onResume.
    private val paymentIntentResults: BehaviorSubject<McResult<PaymentIntentResult>> =
        BehaviorSubject.create()

    // Listener errors arrive as McResult error items through onNext, not as stream errors, so they
    // never end the subject.
    internal val paymentSessionDataResults: BehaviorSubject<McResult<PaymentSessionData>> =
        BehaviorSubject.create()

    // Undoes the loading state set in onViewCreated and by the confirm button.
    private fun hideLoadingDialog() {
        view!!.loadingSpinner.setLoading(false)
        view!!.disablingView.visibility = View.GONE
    }

    // Cannot be dismissed, so OK is the only exit, and it navigates the parent fragment's
    // controller with the login action.
    private fun showOrderPayedFailedDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setCancelable(false)
            .setTitle(R.string.common_warning)
            .setMessage(R.string.order_payed_failed)
            .setPositiveButton(R.string.common_ok) { _, _ ->
                requireParentFragment().findNavController().navigate(R.id.action_login)
            }
            .show()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with addCallback in onResume, so the leave dialog is offered only while this
        // fragment is in the foreground.
        backPressedCallback.remove()
    }

    override fun onResume() {
        super.onResume()
        activity?.onBackPressedDispatcher?.addCallback(backPressedCallback)

        // When the success animation ends, pops back to ordersFragment and keeps it on the stack
        // (inclusive is false).
        thenDispose(
            view!!.animatedCheckView.animationCompleted()
                .subscribe {
                    findNavController().popBackStack(R.id.ordersFragment, false)
                }
        )

        // The input layout and its text view both open the payment method picker, with clicks
        // throttled.
        thenDispose(
            view!!.paymentMethodTextInputLayout
                .throttleClicks()
                .subscribe {
                    presentPaymentSelection()
                }
        )

        thenDispose(
            view!!.paymentMethodTextView
                .throttleClicks()
                .subscribe {
                    presentPaymentSelection()
                }
        )

        thenDispose(
            view!!.confirmButton
                .throttleClicks()
                .subscribe {
                    // The cached customer's default source is used as the payment method id; if
                    // none is cached, the tap does nothing and no spinner is shown.
                    val defaultSource =
                        CustomerSession.getInstance().cachedCustomer?.defaultSource

                    if (defaultSource != null) {
                        view!!.loadingSpinner.setLoading(true)
                        view!!.disablingView.visibility = View.VISIBLE

                        // The outcome comes back through onActivityResult, which pushes it into
                        // paymentIntentResults.
                        stripe.confirmPayment(
                            requireActivity(),
                            ConfirmPaymentIntentParams.createWithPaymentMethodId(
                                defaultSource,
                                stripeClientSecret,
                                returnUrl = null,
                            )
                        )
                    }
                }
        )

        // Session data hides the spinner and shows the form. The method text joins brand and
        // last4, so brand Visa with last4 4242 gives "Visa - 4242". A method without a card shows
        // "XXXX", and no selected method sets null text.
        paymentSessionDataResults
            .observeOn(AppScheduler.main)
            .subscribeResultThenDispose(
                onSuccess = { paymentSessionData ->
                    hideLoadingDialog()
                    view!!.paymentMethodTextInputLayout.visibility = View.VISIBLE
                    view!!.totalTextView.text = total.toPriceString()
                    view!!.totalLinearLayout.visibility = View.VISIBLE
                    view!!.footerLinearLayout.visibility = View.VISIBLE
                    view!!.paymentMethodTextView.setText(
                        paymentSessionData.paymentMethod?.let { paymentMethod ->
                            paymentMethod.card
                                ?.let { "${it.brand} - ${it.last4}" }
                                ?: "XXXX"
                        }
                    )
                }
            )

        // successConcatMap receives the call that reports the order to the backend. An error
        // result hides the spinner and shows the failure dialog; a success hides it and plays the
        // check animation, whose end is handled above.
        paymentIntentResults
            .successConcatMap {
                viewModel.orderPayedStripe(salesPointId, orderId)
            }
            .observeOn(AppScheduler.main)
            .subscribeResultThenDispose(
                onError = {
                    hideLoadingDialog()
                    showOrderPayedFailedDialog()
                },
                onSuccess = {
                    hideLoadingDialog()
                    view!!.animatedCheckView.animateCheck()
                }
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getViewModel(StripeViewModel::class)

        // The spinner stays on until session data arrives through the subscription made in
        // onResume.
        view.loadingSpinner.setLoading(true)

        // Toolbar back pops directly, without the leave confirmation used for system back.
        view.toolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }

        // Any setup failure is stored in initError and passed to onError rather than thrown out of
        // onViewCreated.
        try {

            // Must come first: getInstance at 327 reads this configuration back, and stripe at 340
            // uses its publishable key.
            PaymentConfiguration.init(
                requireContext(),
                stripePublishableKey
            )

            // Ephemeral keys for this customer session are fetched through the view model via
            // StripeEphemeralKeyProvider; the session must exist before PaymentSession below uses
            // it.
            CustomerSession.initCustomerSession(
                requireContext(),
                StripeEphemeralKeyProvider {
                    viewModel.getCustomerEphemeralKey()
                },
                false
            )

            // Shipping info, shipping methods and Google Pay are turned off, so the session only
            // collects a payment method.
            paymentSession = PaymentSession(
                this,
                PaymentSessionConfig
                    .Builder()
                    .setShippingInfoRequired(false)
                    .setShippingMethodsRequired(false)
                    .setShouldShowGooglePay(false)
                    .build()
            )

            paymentConfiguration = PaymentConfiguration.getInstance(requireContext())
            // Forwards payment session updates to the subject observed in onResume
            paymentSession.init(object : PaymentSession.PaymentSessionListener {
                override fun onCommunicatingStateChanged(isCommunicating: Boolean) {}

                override fun onError(errorCode: Int, errorMessage: String) {
                    paymentSessionDataResults.onNext(Exception(errorMessage).toMcError())
                }

                override fun onPaymentSessionDataChanged(data: PaymentSessionData) {
                    paymentSessionDataResults.onNext(data.toMcSuccess())
                }
            })
            stripe = Stripe(requireContext(), paymentConfiguration.publishableKey)
        } catch (e: Throwable) {
            initError = e
            onError(e)
        }
    }

    // Relies on paymentSession having been assigned in onViewCreated.
    fun presentPaymentSelection() {
        paymentSession.presentPaymentMethodSelection()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Session data is forwarded only when an intent came back, but the Stripe handler below is
        // called with the possibly null data either way.
        data?.also {
            paymentSession.handlePaymentData(requestCode, resultCode, it)
        }
        stripe.onPaymentResult(requestCode, data, object : ApiResultCallback<PaymentIntentResult> {
            override fun onSuccess(result: PaymentIntentResult) {
                paymentIntentResults.onNext(result.toMcSuccess())
            }

            override fun onError(e: Exception) {
                paymentIntentResults.onNext(e.toMcError())
            }
        })
    }

    companion object {
        const val NO_ORDER = 0
    }

}
