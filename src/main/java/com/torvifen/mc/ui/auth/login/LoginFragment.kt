/*
 * Runs a login screen: it checks the email and password fields, enables the login button only when
 * both are valid, and sends the credentials to LoginViewModel, then navigates according to the
 * AuthState it returns. All input streams are subscribed in onResume, and each chain ends in
 * thenDispose or subscribeResultThenDispose. While a request runs, onStartLoading locks the inputs
 * and turns on a callback that swallows back presses. refreshLoginState unlocks them again. Field
 * errors show only after three quiet seconds of typing or on a login attempt, and a 401 response
 * marks both fields.
 */
package com.torvifen.mc.ui.auth.login

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.activity.OnBackPressedCallback

import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.editorActionEvents
import com.jakewharton.rxbinding2.widget.textChanges
import com.torvifen.mc.common.android.loadResourceCenterCrop
import com.torvifen.mc.common.isNullOrEmptyOrBlank
import com.torvifen.mc.common.isValidEmail
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.common.rxjava2.triggerResult
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.AuthState
import com.torvifen.mc.model.result.McException
import com.torvifen.mc.ui.base.BaseFragment

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_login.*

class LoginFragment : BaseFragment(R.layout.fragment_login) {

    companion object {

        /**
         * Passed as the argument when navigating to the reset-password screen.
         */
        const val DEFAULT_CODE = 0
    }

    // Assigned in onResume before the login chain that reads it is subscribed.
    lateinit var viewModel: LoginViewModel

    // Swallows back presses while a login request is running
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = Unit
    }

    fun checkEmailTextView(): String? =
        emailEditText.text?.toString()
            ?.filterNot(Char::isWhitespace)
            .takeIf { it.isValidEmail() }
            .also {
                emailInputLayout.error = if (it == null) getString(R.string.common_invalid_email) else null
            }

    // Unlike the email, the password is returned exactly as typed, with no whitespace stripped.
    fun checkPasswordTextView(): String? =
        passwordEditText.text
            ?.toString()
            .takeIf { isValidPassword(it) }
            .also {
                passwordInputLayout.error = if (it == null) getString(R.string.login_invalid_password) else null
            }

    fun isValidPassword(sequence: CharSequence?): Boolean = !sequence.isNullOrEmptyOrBlank()

    // Only an McException.Http with code 401 is handled here; every other error falls through to
    // the base handling.
    override fun onError(t: Throwable) {
        // 401: wrong credentials
        (t as? McException.Http)?.code?.takeIf { it == HttpURLConnection.HTTP_UNAUTHORIZED }
            ?.let {
                showSnackBar(getString(R.string.login_invalid_email_or_password))
                // The single-space error puts both layouts into error state without repeating the
                // message, which the snackbar already shows.
                emailInputLayout.error = " "
                passwordInputLayout.error = " "
            }
            ?: super.onError(t)
    }


    override fun onPause() {
        super.onPause()
        // onResume adds this callback again on every resume, so removing it here keeps each add
        // paired with a remove.
        onBackPressedCallback.remove()
    }

    private fun onStartLoading() {
        onBackPressedCallback.isEnabled = true
        loadingSpinner.setLoading(true)
        emailInputLayout.isEnabled = false
        passwordInputLayout.isEnabled = false
        loginButton.isEnabled = false
        forgotPasswordTextView.isEnabled = false
        signUpTextView.isEnabled = false
    }

    fun refreshLoginState() {
        onBackPressedCallback.isEnabled = false
        loadingSpinner.setLoading(false)
        emailInputLayout.isEnabled = true
        passwordInputLayout.isEnabled = true
        // Applies the same rule as the combineLatest stream, so the button is correct even before
        // any text change arrives.
        loginButton.isEnabled = emailEditText.text?.toString()?.filterNot(Char::isWhitespace).isValidEmail() && isValidPassword(passwordEditText.text?.toString())
        forgotPasswordTextView.isEnabled = true
        signUpTextView.isEnabled = true
    }

    private fun onNextAuthState(state: AuthState) {
        // Any other AuthState leaves the user on this screen.
        when (state) {
            AuthState.SALES_POINTS -> navigator.navigateToSalesPoints()
            AuthState.MAIN -> navigator.navigateToMainScreen()
            else -> Unit
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.onBackPressedDispatcher?.addCallback(onBackPressedCallback)

        viewModel = getViewModel(LoginViewModel::class)

        forgotPasswordTextView.throttleClicks()
            .subscribe {
                LoginFragmentDirections.actionLoginFragmentToResetPasswordFragment(DEFAULT_CODE)
                    .let(fragmentNavigation::navigate)
            }
            .thenDispose()

        signUpTextView.throttleClicks()
            .subscribe {
                LoginFragmentDirections.actionLoginFragmentToRegistrationFragment()
                    .let(fragmentNavigation::navigate)
            }
            .thenDispose()

        // RxBinding textChanges emits the current text on subscribe, so combineLatest fires at
        // once and sets the button state on resume.
        Observable.combineLatest(
            emailEditText.textChanges()
                .map { it.toString().filterNot(Char::isWhitespace).isValidEmail() },
            passwordEditText.textChanges()
                .map { isValidPassword(it) },
            BiFunction<Boolean, Boolean, Boolean> { isEmailValid, isPasswordValid ->
                isEmailValid && isPasswordValid
            }
        )
            .subscribe { loginButton.isEnabled = it }
            .thenDispose()

        // Each keystroke clears the error at once. skip(1) drops the initial emission so resuming
        // shows no error. The check runs on the main thread only after 3 seconds without typing.
        emailEditText.textChanges()
            .doOnNext { emailInputLayout.error = null }
            .observeOn(AppScheduler.single)
            .skip(1)
            .debounce(3, TimeUnit.SECONDS)
            .observeOn(AppScheduler.main)
            .subscribe { checkEmailTextView() }
            .thenDispose()

        passwordEditText.textChanges()
            .doOnNext { passwordInputLayout.error = null }
            .observeOn(AppScheduler.single)
            .skip(1)
            .debounce(3, TimeUnit.SECONDS)
            .observeOn(AppScheduler.main)
            .subscribe { checkPasswordTextView() }
            .thenDispose()

        // IME Done and button clicks trigger the same login attempt.
        passwordEditText.editorActionEvents()
            .filter { it.actionId() == EditorInfo.IME_ACTION_DONE }
            .map<Any> { it }
            .mergeWith(loginButton.clicks())
            .flatMap {
                val email = checkEmailTextView()
                val password = checkPasswordTextView()
                // If either field is invalid, the attempt emits nothing, so no request is made and
                // the field errors set by the checks stay visible.
                if (email != null && password != null) {
                    Observable.just(email to password)
                } else {
                    Observable.empty<Pair<String, String>>()
                }
            }
            .triggerResult(::onStartLoading, ::refreshLoginState) { (email, password) -> viewModel.login(email, password) }
            .subscribeResultThenDispose { onNextAuthState(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backgroundImageView.loadResourceCenterCrop(R.drawable.ic_welcome)
        toolbar.setNavigationOnClickListener {
            fragmentNavigation.back()
        }

        // Puts the controls in their idle state, with the button already gated on the current
        // field contents.
        refreshLoginState()
    }
}
