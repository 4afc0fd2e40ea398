/*
 * Shows the splash screen and, on each resume, runs the startup request through the view model,
 * then either routes the resulting auth state to the next screen or shows an error dialog. The
 * view model is fetched in onViewCreated, so it must be set before onResume builds the chain that
 * calls it. Values pushed into stateSubject drive each attempt, and every error dialog passes this
 * fragment to RetryDialogListener for its retry button.
 */
package com.torvifen.mc.ui.auth.splash

import android.os.Bundle
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvifen.mc.common.android.getAttributeResourceId
import com.torvifen.mc.common.android.loadResource
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.AuthState
import com.torvifen.mc.model.result.McException
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.dialog.showForceUpgradeDialog
import io.reactivex.subjects.BehaviorSubject
import java.net.HttpURLConnection
import kotlinx.android.synthetic.main.fragment_splash.*
import unnamed.RetryDialogListener

internal class SplashFragment : BaseFragment(R.layout.fragment_splash) {

    /**
     * Serves as the trigger stream. The value itself is ignored and only its arrival counts. It is
     * internal, so code outside this class in the module can push a value to start another
     * attempt.
     */
    internal val stateSubject = BehaviorSubject.create<Any>()
    private lateinit var viewModel: SplashViewModel

    override fun onResume() {
        super.onResume()

        // The logo drawable is read from the iconLogoSplashscreen theme attribute, so each theme
        // can supply its own image.
        iconLogo.loadResource(getAttributeResourceId(context, R.attr.iconLogoSplashscreen))

        // Each value in stateSubject runs the startup request: one is pushed when this chain is
        // subscribed, and the retry buttons push another. The spinner is switched on here and
        // the subscription is dropped through subscribeResultThenDispose.
        stateSubject
            .toSerialized()
            .flatMap { viewModel.startApplication() }
            .doOnSubscribe {
                loadingSpinner.setLoading(true)
                stateSubject.onNext(Any())
            }
            .observeOn(AppScheduler.main)
            .subscribeResultThenDispose(onError = ::onError) {
                onResult(it)
            }
    }

    /**
     * Only WELCOME, SALES_POINTS and MAIN navigate. Any other state leaves the splash screen
     * shown.
     */
    private fun onResult(authState: AuthState) {
        when (authState) {
            AuthState.WELCOME -> navigator.goTo(Screen.McScreen.AuthScreen.Welcome)
            AuthState.SALES_POINTS -> navigator.navigateToSalesPoints()
            AuthState.MAIN -> navigator.navigateToMainScreen()
            else -> {}
        }
    }

    /**
     * Every branch sets both maybeTitle and maybeMessage. Only the 401 and 410 branches set them
     * to null, because those branches show their own dialog, so the shared dialog below is skipped
     * for them.
     */
    override fun onError(t: Throwable) {
        val maybeTitle: String?
        val maybeMessage: String?
        when (t) {
            is McException.Http -> when(t.code) {
                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    MaterialAlertDialogBuilder(requireContext())
                        .setCancelable(false)
                        .setTitle(R.string.error_unexpected_dialog_title)
                        .setMessage(t.message)
                        .setPositiveButton(R.string.retry_dialog_button, RetryDialogListener(
                            this
                        )
                        )
                        .show()
                    maybeTitle = null
                    maybeMessage = null
                }
                HttpURLConnection.HTTP_GONE -> {
                    // With no attached context, nothing is shown for this code.
                    context?.showForceUpgradeDialog()
                    maybeTitle = null
                    maybeMessage = null
                }
                else -> {
                    // For example, a 500 response gives the HTTP title and a message formatted
                    // with the URL, the text "500" and the exception message.
                    maybeTitle = getString(R.string.error_http_dialog_title)
                    maybeMessage = getString(R.string.error_http_dialog_message, t.url, t.code.toString(), t.message)
                }
            }
            is McException.IOException -> {
                maybeTitle = getString(R.string.error_io_dialog_title)
                maybeMessage = getString(R.string.error_io_dialog_message)
            }
            is McException.NoNetwork -> {
                maybeTitle = getString(R.string.error_no_network_dialog_title)
                maybeMessage = getString(R.string.error_no_network_dialog_message)
            }
            else -> {
                maybeTitle = getString(R.string.error_unexpected_dialog_title)
                maybeMessage = getString(R.string.error_unexpected_dialog_message, t.message)
            }
        }

        if (maybeTitle != null && maybeMessage != null) {
            // If the fragment has no context, the dialog is dropped, so the error goes unseen and
            // no retry is offered.
            context?.let {
                MaterialAlertDialogBuilder(it)
                    .setCancelable(false)
                    .setTitle(maybeTitle)
                    .setMessage(maybeMessage)
                    .setPositiveButton(getString(R.string.common_retry), RetryDialogListener(this))
                    .show()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getViewModel()
    }

    companion object {
        const val defaultCode = 0
    }
}
