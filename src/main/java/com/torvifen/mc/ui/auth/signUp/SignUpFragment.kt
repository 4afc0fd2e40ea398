/*
 * Collects an email and password to create an account. The sign-up button and the Done action on
 * the password field merge into one stream that re-checks both fields, calls viewModel.signUp and
 * routes on the returned AuthState. combineLatest over both text streams keeps the button enabled
 * only while both fields are valid. Separate debounced streams show each field's error after
 * typing pauses. onStartLoading and refreshSignUpButton move the form between busy and editable
 * states, enabling the back callback only while busy. The terms and privacy links are built as
 * HTML anchors from view-model values.
 */
package com.torvifen.mc.ui.auth.signUp

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torvifen.mc.common.isValidEmail
import com.torvifen.mc.common.android.loadResourceCenterCrop
import com.torvifen.mc.common.android.view.LoadingSpinner
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.triggerResult
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.AuthState
import com.torvifen.mc.model.result.McException
import com.torvifen.mc.ui.base.BaseFragment
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

class SignUpFragment : BaseFragment(R.layout.fragment_sign_up) {

    private lateinit var viewModel: SignUpViewModel

    // Swallows back presses while a request is running
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.backgroundImageView).loadResourceCenterCrop(R.drawable.ic_welcome)

        view.findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener { fragmentNavigation.back() }

        // Sets the starting state from any restored text before the streams in onResume exist.
        refreshSignUpButton()
    }

    override fun onPause() {
        super.onPause()
        onBackPressedCallback.remove()
    }

    /**
     * Undoes each change onStartLoading makes; the button needs both the email and the password
     * rule to pass, matching the combineLatest in onResume.
     */
    fun refreshSignUpButton() {
        onBackPressedCallback.isEnabled = false

        requireView().findViewById<LoadingSpinner>(R.id.loadingSpinner).setLoading(false)
        requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).isEnabled = true
        requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).isEnabled = true
        requireView().findViewById<Button>(R.id.signUpButton).isEnabled =
            requireView().findViewById<TextInputEditText>(R.id.emailEditText).text?.toString().isValidEmail() &&
                requireView().findViewById<TextInputEditText>(R.id.passwordEditText).text?.toString().isValidSignUpPassword()
    }

    private fun onStartLoading() {
        onBackPressedCallback.isEnabled = true

        requireView().findViewById<LoadingSpinner>(R.id.loadingSpinner).setLoading(true)
        requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).isEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).isEnabled = false
        requireView().findViewById<Button>(R.id.signUpButton).isEnabled = false
    }

    /**
     * Only SALES_POINTS and MAIN navigate; every other state does nothing here.
     */
    private fun onNextAuthState(state: AuthState) {
        when (state) {
            AuthState.SALES_POINTS -> navigator.navigateToSalesPoints()
            AuthState.MAIN -> navigator.navigateToMainScreen()
            else -> Unit
        }
    }

    override fun onError(t: Throwable) {
        when (t) {
            is McException.Http -> {
                when (t.code) {
                    // HTTP 403 is shown as an already-registered account, both in the snackbar and
                    // under the email field; every other error falls through to BaseFragment.
                    HttpURLConnection.HTTP_FORBIDDEN -> {
                        showSnackBar(getString(R.string.sign_up_already_signed))
                        requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).error = getString(R.string.sign_up_already_signed)
                    }
                    else -> super.onError(t)
                }
            }
            else -> super.onError(t)
        }
    }

    override fun onResume() {
        super.onResume()

        // Paired with the remove in onPause, so the callback is registered only while the fragment
        // is resumed.
        activity?.onBackPressedDispatcher?.addCallback(onBackPressedCallback)

        viewModel = getViewModel(SignUpViewModel::class)

        // SUBSCRIBE INPUTS
        val isSignUpEnabled = Observable.combineLatest(
            RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.emailEditText)).map { it.isValidEmail() },
            RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.passwordEditText)).map { it.isValidSignUpPassword() },
            BiFunction<Boolean, Boolean, Boolean> { isValidEmail, isValidPassword -> isValidEmail && isValidPassword }
        )
        isSignUpEnabled.subscribe {
            requireView().findViewById<Button>(R.id.signUpButton).isEnabled = it
        }.thenDispose()

        // The error is cleared at once on each change, the initial emission is skipped so an
        // untouched field shows no error, and the check runs 3 seconds after the last change on
        // the main scheduler because it touches views.
        RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.emailEditText))
            .doOnNext { requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).error = null }
            .observeOn(AppScheduler.single)
            .skip(1)
            .debounce(3, TimeUnit.SECONDS)
            .observeOn(AppScheduler.main)
            .subscribe { checkEmailTextView() }
            .thenDispose()

        // Same pattern for the password: error cleared while typing, re-checked after a 3-second
        // pause.
        RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.passwordEditText))
            .doOnNext { requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).error = null }
            .observeOn(AppScheduler.single)
            .skip(1)
            .debounce(3, TimeUnit.SECONDS)
            .observeOn(AppScheduler.main)
            .subscribe { checkPasswordTextView() }
            .thenDispose()

        // Builds an anchor of the form <a href="value">label</a> from the view-model value and a
        // string resource; LinkMovementMethod is what makes the anchor respond to taps.
        requireView().findViewById<TextView>(R.id.termsAndConditionsLink).text = Html.fromHtml(HTML_TAG_ANCHOR_HREF + viewModel.termsAndConditions + HTML_TAG_ANCHOR_CLOSING_TAG + getString(R.string.other_terms_and_conditions) + HTML_TAG_ANCHOR_CLOSE_HTML_TAG)
        requireView().findViewById<TextView>(R.id.termsAndConditionsLink).movementMethod = LinkMovementMethod.getInstance()

        requireView().findViewById<TextView>(R.id.privacyPolicyLink).text = Html.fromHtml(HTML_TAG_ANCHOR_HREF + viewModel.privacyPolicy + HTML_TAG_ANCHOR_CLOSING_TAG + getString(R.string.other_privacy_policy) + HTML_TAG_ANCHOR_CLOSE_HTML_TAG)
        requireView().findViewById<TextView>(R.id.privacyPolicyLink).movementMethod = LinkMovementMethod.getInstance()

        // SUBSCRIBE INPUT ACTIONS
        val actionDone: Observable<Any> = RxTextView.editorActionEvents(requireView().findViewById<TextInputEditText>(R.id.passwordEditText))
            .filter { it.actionId() == EditorInfo.IME_ACTION_DONE }.map { it }

        // Both checks run before the null test, so both fields show their errors together; only a
        // valid pair becomes a request, so the Done action cannot skip validation.
        actionDone
            .mergeWith(RxView.clicks(requireView().findViewById<Button>(R.id.signUpButton)))
            // Only valid credentials are sent on
            .flatMap {
                val email = checkEmailTextView()
                val password = checkPasswordTextView()
                if (email != null && password != null) {
                    Observable.just(email to password)
                } else {
                    Observable.empty<Pair<String, String>>()
                }
            }
            .triggerResult(::onStartLoading, ::refreshSignUpButton) { viewModel.signUp(it.first, it.second) }
            .subscribeResultThenDispose { onNextAuthState(it) }
    }

    /**
     * Returns the email and clears its error when valid; otherwise it sets the invalid-email error
     * and returns null.
     */
    fun checkEmailTextView(): String? {
        val email = requireView().findViewById<TextInputEditText>(R.id.emailEditText).text?.toString()
        return if (email.isValidEmail()) {
            requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).error = null
            email
        }
        else {
            requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).error = getString(R.string.common_invalid_email)
            null
        }
    }

    /**
     * Same contract as checkEmailTextView, using the sign-up password rule and its own error
     * string.
     */
    fun checkPasswordTextView(): String? {
        val password = requireView().findViewById<TextInputEditText>(R.id.passwordEditText).text?.toString()
        return if (password.isValidSignUpPassword()) {
            requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).error = null
            password
        } else {
            requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).error = getString(R.string.sign_up_invalid_password)
            null
        }
    }

    /**
     * True only for non-null, non-blank text longer than five characters: "abcde" fails, "abcdef"
     * passes, and six spaces fail on isBlank.
     */
    fun CharSequence?.isValidSignUpPassword(): Boolean =
        this != null && !isBlank() && length > 5

    companion object {
        /**
         * The three pieces wrap a value and a label into an anchor; the value is placed between
         * the quotes as is.
         */
        private const val HTML_TAG_ANCHOR_HREF = "<a href=\""
        private const val HTML_TAG_ANCHOR_CLOSING_TAG = "\">"
        private const val HTML_TAG_ANCHOR_CLOSE_HTML_TAG = "</a>"

        @JvmField
        val DEFAULT_VALUE = 0
    }
}
