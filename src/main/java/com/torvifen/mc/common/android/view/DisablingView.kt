/*
 * A transparent view that is clickable and focusable, so when laid over other views it takes their
 * touches and focus and blocks interaction while shown.
 */
package com.torvifen.mc.common.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmOverloads

class DisablingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    init {
        this.setBackgroundColor(
            ContextCompat.getColor(
                context,
                android.R.color.transparent
            )
        )
        this.isClickable = true
        this.isFocusable = true
        this.isFocusableInTouchMode = true
    }
}
