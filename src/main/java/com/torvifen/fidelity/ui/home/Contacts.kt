package com.torvifen.fidelity.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.torvifen.mc.common.android.getBrowserIntent
import com.torvifen.mc.common.android.getDialIntent
import com.torvifen.mc.common.android.getEmailIntent
import com.torvifen.mc.common.android.getFacebookIntent
import com.torvifen.mc.common.android.getGooglePlusIntent
import com.torvifen.mc.common.android.getTwitterIntent
import com.torvifen.mc.common.android.startSafeActivity
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.model.fi.FiAccount
import unnamed.ConfigurationResultHandler

// The home screen's links: each opens the app that handles it, nothing when none does.

fun Context.openLink(url: String) = open(getBrowserIntent(url))

fun Context.shareFacebook(url: String) = open(getFacebookIntent(url, packageManager))

/**
 * The text goes in EXTRA_TEXT next to the url, so the post starts with it filled in.
 */
fun Context.shareToTwitter(url: String, text: String) = open(getTwitterIntent(url, packageManager).putExtra(Intent.EXTRA_TEXT, text))

fun Context.openGooglePlus(url: String) = open(getGooglePlusIntent(url))

fun Context.sendEmailTo(salesPoint: FiAccount.SalesPoint.Email) = open(getEmailIntent(salesPoint.email))

fun Context.dialPhoneNumberFor(salesPoint: FiAccount.SalesPoint.Phone) = open(getDialIntent(salesPoint.phoneNumber))

/**
 * Only an Activity starts the intent. Any other Context, such as the application, opens nothing
 * and returns null.
 */
private fun Context.open(intent: Intent) = (this as? Activity)?.startSafeActivity(intent)

/** A contact chosen in the dialog: an email is written, a phone number dialled, a city's sales point chosen to buy from. */
fun HomeContactDialog.handleUiEvents(point: FiAccount.SalesPoint) {
    // With the dialog detached, activity is null and an email or phone choice does nothing. A city
    // goes through the view model and its result is observed on the main thread before
    // ConfigurationResultHandler gets it.
    when (point) {
        is FiAccount.SalesPoint.Email -> activity?.sendEmailTo(point)
        is FiAccount.SalesPoint.Phone -> activity?.dialPhoneNumberFor(point)
        is FiAccount.SalesPoint.City -> viewModel.configureSalesPoints(point.salesPointId)
            .observeOn(AppScheduler.main)
            .subscribeResultThenDispose(onSuccess = ConfigurationResultHandler(this, point))
    }
}
