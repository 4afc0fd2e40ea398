/*
 * Caps the list's height at 300 dp whatever its content or the parent's request.
 */
package com.torvifen.mc.common.android.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.JvmOverloads

class MaxHeightRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val height: Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 300f, resources.displayMetrics
        ).toInt()
        // The parent's height spec is replaced outright; AT_MOST lets shorter content stay
        // smaller, and on a screen with density 2.0 the cap is 600 px.
        val newHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, newHeightSpec)
    }
}
