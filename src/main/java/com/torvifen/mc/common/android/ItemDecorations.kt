package com.torvifen.mc.common.android

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** `space` pixels between the rows of a vertical list. */
class ListItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The first row gets no space above; a row being removed has position -1 and gets none
        // either.
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = space
    }
}

/** `space` pixels between the items of a horizontal list. */
class ListItemDecorationHorizontal(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = space
    }
}

/** `space` pixels around the cells of a grid. */
class GridItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Half on each side, so neighbours end up `space` apart and the outer edges get half. With
        // 5, each side gets 2 and neighbours 4.
        outRect.set(space / 2, space / 2, space / 2, space / 2)
    }
}
