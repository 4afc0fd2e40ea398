/*
 * Shows an alert that can't be cancelled, whose one button opens this app's own store listing,
 * built from the package name, through a market: details URI.
 */
package com.torvifen.mc.ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvifen.mc.core.R

internal fun Context.showForceUpgradeDialog() {
    MaterialAlertDialogBuilder(this)
        .setCancelable(false)
        .setTitle(R.string.force_update_title)
        .setPositiveButton(R.string.force_update_button) { _, _ ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        }
        .setMessage(getString(R.string.force_update_message))
        .show()
}
