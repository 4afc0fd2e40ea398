/*
 * Lets rows of a RecyclerView be swiped away left or right through an ItemTouchHelper. Rows opt in
 * by implementing ISwipingViewHolder, which decides whether swiping is on, gives the view that
 * moves and is told the swiped position.
 */
package com.torvifen.mc.common.android

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** A row that can be swiped away: only its foreground view moves, and the row learns the swipe. */
interface ISwipingViewHolder {
    fun swipeEnabled(): Boolean

    fun getForegroundView(): View?

    fun onSwipe(position: Int)
}

/** Rows that are [ISwipingViewHolder]s are swiped left or right to delete them. */
fun RecyclerView.addSwipeToDeleteCallback() = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
    // Dragging to reorder rows is not supported.
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    // Returning zero turns swiping off for rows that are not ISwipingViewHolders or have it
    // disabled.
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
        if ((viewHolder as? ISwipingViewHolder)?.swipeEnabled() == true) super.getSwipeDirs(recyclerView, viewHolder) else 0

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        (viewHolder as ISwipingViewHolder).onSwipe(viewHolder.adapterPosition)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Resets the moved foreground view rather than the whole row.
        getDefaultUIUtil().clearView((viewHolder as ISwipingViewHolder).getForegroundView())
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // Only the foreground view is translated by dX, so the rest of the row stays in place
        // behind it.
        getDefaultUIUtil().onDraw(c, recyclerView, (viewHolder as ISwipingViewHolder).getForegroundView(), dX, dY, actionState, isCurrentlyActive)
    }
}).attachToRecyclerView(this)
