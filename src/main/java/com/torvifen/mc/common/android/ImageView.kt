package com.torvifen.mc.common.android

import android.widget.ImageView
import androidx.annotation.DrawableRes

/** Shows the drawable whole, centred. Nothing for resource id 0. */
fun ImageView.loadResource(@DrawableRes resource: Int) {
    // 0 is no resource: the view keeps whatever it showed.
    if (resource == 0) return
    scaleType = ImageView.ScaleType.FIT_CENTER
    setImageResource(resource)
}

/** Fills the view with the drawable, cropping what exceeds it. */
fun ImageView.loadResourceCenterCrop(@DrawableRes resource: Int) {
    scaleType = ImageView.ScaleType.CENTER_CROP
    setImageResource(resource)
}

/** Shows the image at url, cropped to fill the view. */
fun ImageView.loadUrl(url: String?) = loadUrl(this, url)
