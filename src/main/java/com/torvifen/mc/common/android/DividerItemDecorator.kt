/*
 * Draws a drawable as a horizontal divider under every RecyclerView child except the last,
 * spanning the list's width between its paddings. The drawable is loaded once at construction, and
 * a null context leaves it null so nothing is drawn.
 */
package com.torvifen.mc.common.android

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvifen.mc.core.R

class DividerItemDecorator(context: Context?, @DrawableRes drawableRes: Int? = null) :
        RecyclerView.ItemDecoration() {

    /**
     * Without a given resource, the library's own divider drawable is used.
     */
    val drawable: Drawable? = context?.let { ContextCompat.getDrawable(it, drawableRes ?: R.drawable.divider) }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        drawable?.also {divider ->
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            // No divider is drawn below the last child
            for (i in 0..(parent.childCount-2)) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                val top = child.bottom + params.bottomMargin
                // The height comes from the drawable itself, placed just below the child's bottom
                // margin.
                val bottom: Int = top + divider.intrinsicHeight
                divider.setBounds(left, top, right, bottom)
                divider.draw(canvas)
            }
        }
    }
}
