/*
 * A RelativeLayout that inflates three ImageViews (placeholder, image and transparency overlay)
 * and fills them from XML attributes at construction. The placeholder and overlay take drawable
 * resources, while the URL goes to the shared load helpers; later calls can swap the placeholder
 * or load another URL into the same image view.
 */
package com.torvifen.mc.common.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import com.torvifen.mc.common.android.loadUrl
import com.torvifen.mc.common.android.loadUrlFitCenter
import com.torvifen.mc.core.R

class PlaceholderImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var placeholderView: ImageView? = null
    private var imageView: ImageView? = null
    private var transparencyView: ImageView? = null

    init {
        inflate(context, R.layout.view_placeholder_image_view, this)
        placeholderView = findViewById(R.id.placeholderImageView_placeholder)
        imageView = findViewById(R.id.placeholderImageView_image)
        transparencyView = findViewById(R.id.placeholderImageView_transparency)

        val arr = context.obtainStyledAttributes(attrs, R.styleable.PlaceholderImageView)
        // -1 is the default for an absent attribute, and in that case setImageResource is skipped.
        val placeholderId = arr.getResourceId(R.styleable.PlaceholderImageView_placeholder, -1)
        if (placeholderId != -1) {
            placeholderView?.setImageResource(placeholderId)
        }
        loadUrl(arr.getString(R.styleable.PlaceholderImageView_url))
        val transparencyDrawableId = arr.getResourceId(R.styleable.PlaceholderImageView_transparency, -1)
        if (transparencyDrawableId != -1) {
            transparencyView?.setImageResource(transparencyDrawableId)
        }
        // The TypedArray has to be recycled after its last read.
        arr.recycle()
    }

    fun loadUrl(url: String?) {
        // The member loadUrl takes one argument, so this two-argument call resolves to the
        // imported helper, not back to this method.
        imageView?.let { imageView -> loadUrl(imageView, url) }
    }

    fun loadUrlFitCenter(url: String?) {
        imageView?.let { imageView -> loadUrlFitCenter(imageView, url) }
    }

    fun setPlaceholder(@DrawableRes drawableResId: Int) {
        placeholderView?.setImageResource(drawableResId)
    }
}
