package com.torvifen.mc.common.android.view

/** What TsPayWebView reports when its page returns to the callback URL. */
interface TsPayRedirectListener {
    fun onSuccess()

    /**
     * The failure comes as text, not as an exception.
     */
    fun onError(message: String)
}
