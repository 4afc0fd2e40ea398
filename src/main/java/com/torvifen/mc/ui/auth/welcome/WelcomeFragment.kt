/*
 * Runs the welcome screen, where a user can log in with Facebook, try the app, open login or sign
 * up, or open a web view dialog. Views are looked up in onViewCreated. The view model and the
 * click subscriptions are set up again on each resume and disposed through the base class helpers.
 * Facebook login goes from the button through facebookLoginSubject, which also receives the
 * activity result, into the view model's facebookLogin stream, and onNextAuthState routes the auth
 * state that comes out. startLoading and stopLoading switch the spinner and all four buttons
 * together.
 */
package com.torvifen.mc.ui.auth.welcome

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.torvifen.mc.common.android.loadResourceCenterCrop
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.FacebookLoginSubject
import com.torvifen.mc.common.rxjava2.onClickResult
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.AuthState
import com.torvifen.mc.model.result.McException
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_welcome.*

internal class WelcomeFragment : BaseFragment(R.layout.fragment_welcome) {

    private lateinit var viewModel: WelcomeViewModel

    // Shared by the Facebook button, onActivityResult and the view model: it starts the login and
    // exposes loginResultObservable for its result.
    internal val facebookLoginSubject = FacebookLoginSubject(this)

    private var facebookButton: Button? = null
    private var tryButton: Button? = null
    private var linkTextView: TextView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        backgroundImageView.loadResourceCenterCrop(R.drawable.ic_welcome)

        facebookButton = this.view?.findViewById(R.id.facebookButton)
        tryButton = this.view?.findViewById(R.id.tryButton)
        linkTextView = this.view?.findViewById(R.id.linkTextView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The Facebook login reports back as an activity result, so the result is forwarded to
        // facebookLoginSubject before the default handling.
        facebookLoginSubject.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        viewModel = getViewModel()

        // The completion callback is empty, so after a click the buttons stay disabled until the
        // facebookLogin chain below emits a value and calls stopLoading.
        facebookButton?.onClickResult(facebookLoginSubject.startFacebookLogin(), ::startLoading,
            { })?.subscribeResultThenDispose()

        viewModel.facebookLogin(facebookLoginSubject.loginResultObservable)
            .observeOn(AppScheduler.main)
            .doOnNext {
                stopLoading()
            }
            .subscribeResultThenDispose(onSuccess = ::onNextAuthState, onError = ::onFacebookLoginError)

        // For the try button, stopLoading is passed as the completion callback, so the buttons
        // come back on when it finishes. Errors go to onError; the auth state routes as a login's.
        tryButton?.onClickResult(viewModel.tryIt(), ::startLoading, ::stopLoading)?.subscribeResultThenDispose(onError = ::onError, onSuccess = ::onNextAuthState)

        loginButton.throttleClicks().subscribe {
            navigator.goTo(Screen.McScreen.AuthScreen.Login)
        }.thenDispose()
        signUpButton.throttleClicks().subscribe {
            navigator.goTo(Screen.McScreen.AuthScreen.SignUp)
        }.thenDispose()

        linkTextView?.throttleClicks()?.subscribe { findNavController().navigate(R.id.webViewDialog) }?.thenDispose()
    }

    // Unlike on the splash screen, WELCOME is not routed here, so any state other than
    // SALES_POINTS or MAIN leaves this screen as it is.
    private fun onNextAuthState(authState: AuthState) {
        when (authState) {
            AuthState.SALES_POINTS -> navigator.navigateToSalesPoints()
            AuthState.MAIN -> navigator.navigateToMainScreen()
            else -> {}
        }
    }

    // A cancelled Facebook login is not reported as an error
    private fun onFacebookLoginError(e: Throwable) {
        if (e !is McException.FacebookLoginCanceled) {
            super.onError(e)
        }
    }

    // Every button is disabled while a request runs, so no second login or try can start on top of
    // it.
    private fun startLoading() {
        loadingSpinner.setLoading(true)
        loginButton.isEnabled = false
        signUpButton.isEnabled = false
        facebookButton?.isEnabled = false
        tryButton?.isEnabled = false
    }

    fun stopLoading() {
        loadingSpinner.setLoading(false)
        loginButton.isEnabled = true
        signUpButton.isEnabled = true
        facebookButton?.isEnabled = true
        tryButton?.isEnabled = true
    }

    /** Opens the catalogue's categories. */
    fun goToProductsScreen() = navigator.goTo(Screen.McScreen.ProductsScreen.Categories)

    companion object {
        const val defaultCode = 0
    }
}
