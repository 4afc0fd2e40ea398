/*
 * Turns off nested scrolling and measures itself to the full height of its content, then writes
 * that height into its own layout params.
 */
package com.torvifen.mc.common.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class NotScrollingRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    init {
        isNestedScrollingEnabled = false
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Measure with the largest possible height so every item is laid out
        val heightSpecCustom = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 7, MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, heightSpecCustom)
        // Saving the measured height in the layout params keeps the view at its full content
        // height in later layout passes.
        layoutParams.height = measuredHeight
    }
}
