/*
 * A WebView that checks every navigation for a redirect to tsPayCallBackUrl. Both
 * shouldOverrideUrlLoading overloads pass the URI to handleUri. That method compares the scheme,
 * authority and path with the callback URL. On a match it reports the result to the registered
 * listener and blocks the load. Set tsPayCallBackUrl and register the listener before calling
 * loadUrl. If no callback is set, loadUrl reports an error at once but still loads the page.
 */
package com.torvifen.mc.common.android.view

import android.annotation.TargetApi
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.Base64
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlin.text.Charsets

class TsPayWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr) {

    private var redirectListener: TsPayRedirectListener? = null
    var tsPayCallBackUrl: String? = null

    init {
        this.isHorizontalScrollBarEnabled = false
        this.isVerticalScrollBarEnabled = false
        this.settings.javaScriptCanOpenWindowsAutomatically = true
        this.settings.javaScriptEnabled = true
        this.settings.loadWithOverviewMode = true
        this.settings.useWideViewPort = true
        this.settings.domStorageEnabled = true

        this.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                return handleUri(uri)
            }

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val uri = request.url
                return handleUri(uri)
            }
        }
    }

    // Intercepts the redirect to the callback URL and reports the payment state decoded from its "data" token
    private fun handleUri(uri: Uri): Boolean {
        // With no callback URL, cbUrl is null, so the check matches only a URI whose scheme,
        // authority and path are all null.
        val cbUrl = tsPayCallBackUrl?.let { Uri.parse(it) }
        var res = false
        if (uri.scheme == cbUrl?.scheme &&
                uri.authority == cbUrl?.authority &&
                uri.path == cbUrl?.path) {

            var data = uri.getQueryParameter("data")
            val paySuccess = try {
                val chunks: List<String>? = data?.split(".")
                // The token is split on dots and its second part is decoded as URL-safe Base64
                // JSON. A token without a dot makes get(1) throw, and the catch turns that into a
                // failure.
                val str: String? = chunks?.get(1)
                val decodedData = str?.let { Base64.decode(it, Base64.URL_SAFE) }
                val payData = decodedData?.let { String(it, Charsets.UTF_8) }
                val json: JsonObject? = payData?.let { Gson().fromJson(it , JsonObject::class.java) }
                val state = json?.get("state")?.asString?.lowercase()
                // The state is lowercased, so "Active" and "ACTIVE" both count as success; any
                // other value or a missing field counts as failure.
                state == "active"
            } catch (ex: Throwable) {
                false
            }

            if (tsPayCallBackUrl == null) {
                redirectListener?.onError("")
            } else if (paySuccess) {
                redirectListener?.onSuccess()
            } else {
                redirectListener?.onError("")
            }
            // Returning true stops the WebView from loading the callback URL itself.
            res = true
        }

        return res
    }

    override fun loadUrl(url: String) {
        if (tsPayCallBackUrl == null) redirectListener?.onError("No CallBack")
        super.loadUrl(url)
    }

    fun removeOnBackUrlRedirectListener() {
        redirectListener = null
    }

    fun setOnBackUrlRedirectListener(listener: TsPayRedirectListener) {
        redirectListener = listener
    }
}
