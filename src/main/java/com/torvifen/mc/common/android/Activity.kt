/*
 * Builds implicit intents for showing a location, dialling, composing mail, browsing and viewing
 * profile links, and offers startSafeActivity to launch any of them only when some activity can
 * handle it. Two builders query the PackageManager and change the intent depending on whether a
 * given package is installed.
 */
package com.torvifen.mc.common.android

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/**
 * When no activity resolves, the call does nothing, so no ActivityNotFoundException is thrown.
 */
fun Activity.startSafeActivity(intent: Intent) {
    if (intent.resolveActivity(packageManager) != null) startActivity(intent)
}

fun getMapsIntent(latitude: Float, longitude: Float, name: String?): Intent {
    // A non-null name becomes the parenthesised label after the coordinates, while null adds
    // nothing.
    val label = if(name != null) "(${name})" else ""
    // For latitude 1.5, longitude 2.0 and name "Home" this gives geo:0,0?q=1.5,2.0(Home).
    val uri = Uri.parse("geo:0,0?q=${latitude},${longitude}${label}")
    return Intent(Intent.ACTION_VIEW, uri).apply { setPackage("com.google.android.apps.maps") }
}

fun getDialIntent(number: String): Intent {
    // Encoding keeps special characters out of the URI syntax, so "+1 23" becomes tel:%2B1%2023.
    val uri = Uri.parse("tel:" + Uri.encode(number))
    return Intent(Intent.ACTION_DIAL, uri)
}

fun getEmailIntent(email: String): Intent {
    return Intent(Intent.ACTION_SEND_MULTIPLE)
        .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        .apply { type = "message/rfc822" }
}

fun getBrowserIntent(url: String): Intent {
    val address = Uri.parse(url)
    return if(address.scheme == null) Intent(Intent.ACTION_VIEW, Uri.parse("http://$url"))
    else Intent(Intent.ACTION_VIEW, address)
}

fun getFacebookIntent(url: String, pm: PackageManager): Intent {
    val uri = Uri.parse(url)
    val facebookUri = try {
        val applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0)
        // Only an installed and enabled package gets the wrapped link; a disabled or missing one
        // falls back to the plain URL.
        if (applicationInfo.enabled) {
            Uri.parse("fb://facewebmodal/f?href=$url")
        } else uri
    } catch (ignored: PackageManager.NameNotFoundException) {
        uri
    }
    return Intent(Intent.ACTION_VIEW, facebookUri)
}

fun getTwitterIntent(url: String, pm: PackageManager): Intent {
    return try {
        // Throws when the package is absent, which routes to the catch branch and leaves out the
        // new-task flag.
        pm.getPackageInfo("com.twitter.android", 0)
        Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    } catch (ignored: Exception) {
        Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }
}

fun getGooglePlusIntent(url: String): Intent {
    val googlePlusUri = Uri.parse(url)
    return Intent(Intent.ACTION_VIEW, googlePlusUri)
}
