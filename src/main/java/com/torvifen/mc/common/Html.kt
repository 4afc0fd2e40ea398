package com.torvifen.mc.common

import android.text.Spanned
import androidx.core.text.HtmlCompat

/** This HTML as styled text, for a TextView. */
fun String.fromHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_COMPACT)

/** The HTML page a WebView shows for this HTML text: images no wider than width pixels, no margins. */
fun addHtmlStyle(text: String, width: Int): String = text.addHtmlStyle(width)
