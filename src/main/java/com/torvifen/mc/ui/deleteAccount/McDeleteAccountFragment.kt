package com.torvifen.mc.ui.deleteAccount

import android.view.View

import com.jakewharton.rxbinding2.widget.textChanges
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseFragment

import io.reactivex.subjects.PublishSubject
import unnamed.ActionConsumer4

import kotlinx.android.synthetic.main.fragment_delete_account.*

internal class McDeleteAccountFragment: BaseFragment(R.layout.fragment_delete_account) {

    internal val viewModel: DeleteAccountViewModel by lazy { getViewModel(DeleteAccountViewModel::class) }
    // Confirmed deletions are funnelled through this subject so the delete chain is built once per resume;
    // serialize keeps emissions ordered even if they arrive from several threads.
    internal val deleteSubject = PublishSubject.create<Any>()

    internal fun showLoading(loading: Boolean) {
        loadingSpinner.setLoading(loading)
        disablingView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        toolbar.setOnClickListener {
            activity?.onBackPressed()
        }
        subscribeResultThenDispose(
            viewModel.getUsername()
                .subscribeOn(AppScheduler.IO)
                .observeOn(AppScheduler.main),
            onSuccess = { username -> username.value?.let { usernameTextView.setText(it) } }
        )
        // The delete button is enabled only when the typed text matches the user name
        matchEditText
            .textChanges()
            .subscribe {
                // Compares against the shown username text, so the button stays disabled until
                // getUsername has filled it in (an empty label matches nothing).
                val userName = usernameTextView.text.toString()
                deleteButton.isEnabled = userName.isNotEmpty() && it.toString() == userName
            }
            .thenDispose()
        // The spinner is shown on the main thread, the deletion runs on IO, and the spinner is
        // hidden back on main, because the views may only be touched on the main thread.
        subscribeResultThenDispose(
            deleteSubject
                .serialize()
                .observeOn(AppScheduler.main)
                .doOnNext { showLoading(true) }
                .observeOn(AppScheduler.IO)
                .flatMap { viewModel.deleteAccount() }
                .observeOn(AppScheduler.main)
                .doOnNext { showLoading(false) },
            onSuccess = { navigator.goTo(Screen.McScreen.AuthScreen.Welcome) }
        )

        deleteButton
            .throttleClicks()
            .subscribe(ActionConsumer4(this, 5))
            .thenDispose()
    }
}
