package com.torvifen.mc.ui.salesPointDetail

import androidx.fragment.app.Fragment
import com.torvifen.mc.common.android.getDialIntent
import com.torvifen.mc.common.android.getEmailIntent
import com.torvifen.mc.common.android.getMapsIntent
import com.torvifen.mc.common.android.startSafeActivity

// The sales point detail's contacts: each opens the app that handles it, nothing when none does.

fun Fragment.callPhoneNumber(phone: String) = activity?.startSafeActivity(getDialIntent(phone))

/**
 * With no activity attached nothing starts and the result is null.
 */
fun Fragment.sendEmail(email: String) = activity?.startSafeActivity(getEmailIntent(email))

/** A map at the coordinates, labelled with the name; nothing when either coordinate is missing. */
fun Fragment.openMap(name: String?, latitude: Double?, longitude: Double?) {
    // The coordinates are passed as Float. A name of null still opens the map at the point.
    if (latitude != null && longitude != null) activity?.startSafeActivity(getMapsIntent(latitude.toFloat(), longitude.toFloat(), name))
}
