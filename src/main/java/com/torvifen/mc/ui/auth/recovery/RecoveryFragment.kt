/*
 * Lets the user ask for a password recovery by email. The button and the keyboard's Done action
 * merge into one stream. That stream re-checks the field, calls viewModel.recoveryPassword and, on
 * success, shows a dialog that leaves the screen when dismissed. Text streams keep the button
 * enabled only for a valid email and show the field error once typing pauses. onStartLoading and
 * refreshRecoveryButton move the form between busy and editable states, and the back callback is
 * enabled only while busy. Streams and the callback are attached in onResume, and the callback is
 * removed in onPause.
 */
package com.torvifen.mc.ui.auth.recovery

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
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
import com.torvifen.mc.model.result.McException
import com.torvifen.mc.ui.base.BaseFragment
import io.reactivex.Observable
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

class RecoveryFragment : BaseFragment(R.layout.fragment_recovery) {

    private lateinit var viewModel: RecoveryViewModel

    // Swallows back presses while a request is running
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.backgroundImageView).loadResourceCenterCrop(R.drawable.ic_welcome)

        view.findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener { fragmentNavigation.back() }

        // Sets the starting state before any stream exists; the button starts enabled only if
        // restored text is already a valid email.
        refreshRecoveryButton()
    }

    override fun onPause() {
        super.onPause()
        onBackPressedCallback.remove()
    }

    /**
     * Undoes each change onStartLoading makes, including turning the back callback off; it is also
     * handed to triggerResult.
     */
    fun refreshRecoveryButton() {
        onBackPressedCallback.isEnabled = false

        requireView().findViewById<LoadingSpinner>(R.id.loadingSpinner).setLoading(false)
        requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).isEnabled = true
        requireView().findViewById<Button>(R.id.recoveryButton).isEnabled =
            requireView().findViewById<TextInputEditText>(R.id.emailEditText).text?.toString().isValidEmail()
    }

    private fun onStartLoading() {
        onBackPressedCallback.isEnabled = true

        requireView().findViewById<LoadingSpinner>(R.id.loadingSpinner).setLoading(true)
        requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).isEnabled = false
        requireView().findViewById<Button>(R.id.recoveryButton).isEnabled = false
    }

    override fun onError(t: Throwable) {
        when (t) {
            is McException.Http -> {
                when (t.code) {
                    // Only HTTP 500 is handled here; a one-space error gives the field its error
                    // styling while the message goes to the snackbar, and other failures go to
                    // BaseFragment.
                    HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                        showSnackBar(getString(R.string.recovery_error))
                        requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).error = " "
                    }
                    else -> super.onError(t)
                }
            }
            else -> super.onError(t)
        }
    }

    override fun onResume() {
        super.onResume()

        // Each resume adds the callback and each pause removes it, so it is registered only while
        // the fragment is resumed.
        activity?.onBackPressedDispatcher?.addCallback(onBackPressedCallback)

        viewModel = getViewModel(RecoveryViewModel::class)

        // SUBSCRIBE INPUTS
        val isRecoveryEnabled = RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.emailEditText))
            .map { text -> text.isValidEmail() }
        isRecoveryEnabled.subscribe {
            requireView().findViewById<Button>(R.id.recoveryButton).isEnabled = it
        }.thenDispose()

        // The error is cleared on every keystroke, skip(1) drops the current text RxBinding emits
        // on subscribe, and the field is checked again only after 3 seconds without typing; the
        // return to the main scheduler is needed because checkEmailTextView touches views.
        RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.emailEditText))
            .doOnNext { requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).error = null }
            .observeOn(AppScheduler.single)
            .skip(1)
            .debounce(3, TimeUnit.SECONDS)
            .observeOn(AppScheduler.main)
            .subscribe { checkEmailTextView() }
            .thenDispose()

        // SUBSCRIBE INPUT ACTIONS
        val actionDone: Observable<Any> = RxTextView.editorActionEvents(requireView().findViewById<TextInputEditText>(R.id.emailEditText))
            .filter { it.actionId() == EditorInfo.IME_ACTION_DONE }.map { it }

        // The Done action fires even when the button is disabled, so each event re-validates, and
        // an invalid email becomes an empty Observable that sends no request.
        actionDone
            .mergeWith(RxView.clicks(requireView().findViewById<Button>(R.id.recoveryButton)))
            // Only a valid email is sent on
            .flatMap {
                val email = checkEmailTextView()
                if (email != null) {
                    Observable.just(email)
                } else {
                    Observable.empty<String>()
                }
            }
            .triggerResult(::onStartLoading, ::refreshRecoveryButton) { viewModel.recoveryPassword(it) }
            .subscribeResultThenDispose { showInfoDialog() }
    }

    /**
     * With no context nothing is shown and nothing navigates; otherwise any dismissal, including
     * the OK button, goes back.
     */
    private fun showInfoDialog() {
        context?.let { context ->
            MaterialAlertDialogBuilder(context)
                .setTitle(getString(R.string.recovery_title))
                .setMessage(getString(R.string.recovery_message))
                .setPositiveButton(getString(R.string.common_ok)) { dialog, _ -> dialog.dismiss() }
                .setOnDismissListener { fragmentNavigation.back() }
                .show()
        }
    }

    /**
     * Returns the email and clears the error when valid; otherwise it sets the invalid-email error
     * and returns null, a side effect both the debounce and submit streams rely on.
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

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }
}
