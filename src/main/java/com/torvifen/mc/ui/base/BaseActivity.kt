package com.torvifen.mc.ui.base

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvifen.mc.core.R
import com.torvifen.mc.model.result.McException
import dagger.android.AndroidInjection
import unnamed.ActionConsumer4
import unnamed.UiConsumer2

/** An activity of the app, injected when created. */
abstract class BaseActivity(@LayoutRes layout: Int) : AppCompatActivity(layout) {
    /** Back that no screen takes: the first one says that another leaves, the next one leaves. */
    val backPressedCallback = object : OnBackPressedCallback(true) {
        private var warned = false
        // warned is set after either consumer runs, so from the second press on every press goes
        // to ActionConsumer4; nothing sets it back.
        override fun handleOnBackPressed() = (if (warned) ActionConsumer4(this@BaseActivity, 4) else UiConsumer2(this@BaseActivity, 4)).accept(Unit).also { warned = true }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injected before super.onCreate, so fields are set before the fragments restored there
        // attach.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // Added before the screens' own callbacks, so that any of them comes first.
        onBackPressedDispatcher.addCallback(backPressedCallback)
    }

    /**
     * A short toast on this activity.
     */
    fun showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/** Tells the user what went wrong, titled by the kind of error; nothing when there is no activity. */
fun showError(activity: Activity?, t: Throwable) {
    // A detached screen has no activity, so no dialog is shown.
    activity ?: return
    // An HTTP error shows the URL, status code and message; an unexpected one shows only its
    // message.
    val (title, message) = when (t) {
        is McException.Http -> activity.getString(R.string.error_http_dialog_title) to
            activity.getString(R.string.error_http_dialog_message, t.url, t.code.toString(), t.message)
        is McException.IOException -> activity.getString(R.string.error_io_dialog_title) to activity.getString(R.string.error_io_dialog_message)
        is McException.NoNetwork -> activity.getString(R.string.error_no_network_dialog_title) to activity.getString(R.string.error_no_network_dialog_message)
        else -> activity.getString(R.string.error_unexpected_dialog_title) to activity.getString(R.string.error_unexpected_dialog_message, t.message)
    }
    // One OK button, which only closes the dialog.
    MaterialAlertDialogBuilder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
}
