/*
 * Loads TsPay's page from the url argument into a TsPayWebView, whose redirect to the callback URL
 * becomes a success or error on pageResults. From onResume these results go to the view model,
 * which records a paid order. Success opens the order list, and failure shows a dialog.
 */
package com.torvifen.mc.ui.tsPay

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvifen.mc.common.android.view.TsPayRedirectListener
import com.torvifen.mc.common.android.view.TsPayWebView
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.core.R
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcError
import com.torvifen.mc.model.result.toMcSuccess
import com.torvifen.mc.ui.base.BaseFragment
import io.reactivex.subjects.PublishSubject
import unnamed.TsPayBackDialogListener

/**
 * An order paid on TsPay's page, shown in a TsPayWebView; the page's return to the callback URL
 * says whether the payment went through. The arguments are those of
 * Screen.McScreen.CreateOrderScreen.TsPay and OrdersScreen.OrderDetailTsPay. Leaving asks first,
 * then goes to the orders.
 */
class TsPayFragment : BaseFragment(R.layout.fragment_ts_pay) {
    lateinit var viewModel: TsPayViewModel

    /**
     * Holds no values, so only results emitted after onResume subscribes reach the view model.
     */
    private val pageResults = PublishSubject.create<McResult<Unit>>()

    /**
     * Enabled from the start, so back shows the leave dialog until the payment is recorded.
     */
    val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            MaterialAlertDialogBuilder(requireContext())
                .setCancelable(false)
                .setTitle(R.string.ts_pay_leave_title)
                .setMessage(R.string.ts_pay_leave_message)
                .setPositiveButton(R.string.common_leave, TsPayBackDialogListener(this, this@TsPayFragment))
                .setNegativeButton(R.string.common_cancel) { _, _ -> }
                .show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getViewModel<TsPayViewModel>()
        // Bound to the view's lifecycle, so the callback is removed along with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
        // Toolbar navigation goes through the activity's back, so it meets the same confirmation.
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { activity?.onBackPressed() }
        view.findViewById<TsPayWebView>(R.id.tsPayWebView).apply {
            tsPayCallBackUrl = getString(R.string.ts_pay_callback_url)
            setOnBackUrlRedirectListener(object : TsPayRedirectListener {
                override fun onSuccess() = pageResults.onNext(Unit.toMcSuccess())

                override fun onError(message: String) = pageResults.onNext(Throwable(message).toMcError())
            })
            loadUrl(requireArguments().getString(URL)!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // concatMap sends results one at a time, each waiting for the previous server call. The
        // order id is read from the arguments for each one.
        pageResults
            .observeOn(AppScheduler.IO)
            .concatMap { viewModel.orderPayedTsPay(requireArguments().getString(ORDER_ID)!!, it) }
            .observeOn(AppScheduler.main)
            .subscribeResultThenDispose(onError = { showPaymentFailedDialog() }) {
                // Disabled so back no longer asks before leaving once the payment is recorded.
                backPressedCallback.isEnabled = false
                navigator.navigateToOrderList()
            }
    }

    override fun onDestroyView() {
        // Unhooks the listener so the web view holds no reference to this fragment's subject after
        // the view is gone.
        requireView().findViewById<TsPayWebView>(R.id.tsPayWebView).removeOnBackUrlRedirectListener()
        super.onDestroyView()
    }

    /**
     * The OK button gets the same listener as the leave dialog's Leave, built from the back
     * callback and this fragment.
     */
    private fun showPaymentFailedDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setCancelable(false)
            .setTitle(R.string.common_warning)
            .setMessage(R.string.ts_pay_failed)
            .setPositiveButton(R.string.common_ok, TsPayBackDialogListener(backPressedCallback, this))
            .show()
    }

    companion object {
        const val SALES_POINT_ID = "salesPointId"
        const val ORDER_ID = "orderId"
        const val URL = "url"
    }
}
