package com.torvifen.mc.common.android

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A space of `spacing` pixels between the rows of a list. */
class ListItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = spacing
    }
}

/** A space of `spacing` pixels around the cells of a grid. */
class GridItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2)
    }
}
