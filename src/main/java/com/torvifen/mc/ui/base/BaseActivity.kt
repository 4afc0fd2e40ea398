package com.torvifen.mc.ui.base

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvifen.mc.core.R
import com.torvifen.mc.model.result.McException
import dagger.android.AndroidInjection

/** An activity of the app, injected when created. */
abstract class BaseActivity(@LayoutRes layout: Int) : AppCompatActivity(layout) {
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
    }

    fun showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/** Tells the user what went wrong, titled by the kind of error; nothing when there is no activity. */
fun showError(activity: Activity?, t: Throwable) {
    activity ?: return
    val (title, message) = when (t) {
        is McException.Http -> activity.getString(R.string.error_http_dialog_title) to
            activity.getString(R.string.error_http_dialog_message, t.url, t.code.toString(), t.message)
        is McException.IOException -> activity.getString(R.string.error_io_dialog_title) to activity.getString(R.string.error_io_dialog_message)
        is McException.NoNetwork -> activity.getString(R.string.error_no_network_dialog_title) to activity.getString(R.string.error_no_network_dialog_message)
        else -> activity.getString(R.string.error_unexpected_dialog_title) to activity.getString(R.string.error_unexpected_dialog_message, t.message)
    }
    MaterialAlertDialogBuilder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
}
