package com.torvifen.mc.common.android

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.torvifen.mc.common.rxjava2.AppScheduler
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * One client, built on the first load, serves all images.
 */
private val imageClient by lazy { OkHttpClient() }

/** Shows the image at url, cropped to fill the view; nothing until it is loaded, or when it cannot be. */
fun loadUrl(imageView: ImageView, url: String?) = load(imageView, url, ImageView.ScaleType.CENTER_CROP)

/** Shows the image at url whole, centred. */
fun loadUrlFitCenter(imageView: ImageView, url: String?) = load(imageView, url, ImageView.ScaleType.FIT_CENTER)

private fun load(imageView: ImageView, url: String?, scaleType: ImageView.ScaleType) {
    // Cleared first so a reused view does not show its previous image while the new one loads.
    imageView.setImageDrawable(null)
    imageView.scaleType = scaleType
    // A view bound again meanwhile keeps the image of its last url.
    imageView.tag = url
    // A null or blank url leaves the view empty.
    if (url.isNullOrBlank()) return
    // Fetched on IO and shown on main; any failure, including an image that cannot be decoded, is
    // ignored and leaves the view empty.
    Observable.fromCallable { imageClient.newCall(Request.Builder().url(url).build()).execute().use { BitmapFactory.decodeStream(it.body()!!.byteStream()) } }
        .subscribeOn(AppScheduler.IO)
        .observeOn(AppScheduler.main)
        .subscribe({ bitmap -> if (imageView.tag == url) imageView.setImageBitmap(bitmap) }, { })
}
