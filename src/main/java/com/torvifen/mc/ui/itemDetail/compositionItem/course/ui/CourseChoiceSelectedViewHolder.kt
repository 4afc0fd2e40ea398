/*
 * Binds a row for a choice already made in the course: the SKU description, its option values, the
 * quantity, the total price, and plus and minus buttons. The buttons push increase or decrease
 * events, each carrying the whole Selected item, into the adapter subject, where the handler can
 * read the course choice. Only Selected items are bound, and listeners are replaced on each bind
 * so that a recycled row reports its current item.
 */
package com.torvifen.mc.ui.itemDetail.compositionItem.course.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.common.toQuantityString
import com.torvifen.mc.core.R
import com.torvifen.mc.singleton.getString
import com.torvifen.mc.ui.base.ISubjectAdapter
import unnamed.ListItemClickDispatcher

class CourseChoiceSelectedViewHolder(
    parent: ViewGroup,
    adapterSubject: ISubjectAdapter<CourseChoicesAdapter.Event>
) : CourseChoiceViewHolder(parent, R.layout.item_course_choice_selected, adapterSubject) {
    
    companion object {
        const val viewType = 0
    }
    
    override fun bindCourseChoice(item: CourseChoiceItem) {
        when (item) {
            is CourseChoiceItem.Selected -> {
                itemView.findViewById<TextView>(R.id.choiceSkuTextView).apply {
                    text = item.courseChoice.cartItem.displaySkuDescription
                }
                itemView.findViewById<TextView>(R.id.choiceOptionsTextView).apply {
                    // The options line is shown only when the cart item has at least one option
                    // value.
                    visibility = if (item.courseChoice.cartItem.optionValues.any()) View.VISIBLE else View.GONE
                    // Each option value goes on its own line; for example, two values give a text
                    // of two lines, in their list order.
                    text = item.courseChoice.cartItem.optionValues.joinToString(separator = "\n") { optionValue -> optionValue.description }
                }
                itemView.findViewById<TextView>(R.id.qtTextView).apply {
                    // The quantity is formatted by toQuantityString and then placed into the
                    // string resource.
                    text = getString(R.string.item_detail_composition_course_selected_choice_qt, item.courseChoice.cartItem.quantity.toQuantityString())
                }
                itemView.findViewById<TextView>(R.id.priceTextView).apply {
                    text = item.courseChoice.cartItem.totalPrice.toPriceString()
                }
                itemView.findViewById<ImageButton>(R.id.choiceIncreaseImageButton).apply {
                    // The event carries the item bound now, not one from an earlier bind of this
                    // row.
                    setOnClickListener { adapterSubject.onNext(CourseChoicesAdapter.Event.OnCourseChoiceIncreaseClick(item)) }
                }
                itemView.findViewById<ImageButton>(R.id.choiceDecreaseImageButton).apply {
                    setOnClickListener { adapterSubject.onNext(CourseChoicesAdapter.Event.OnCourseChoiceDecreaseClick(item)) }
                }
                // A tap on the row opens the choice's detail, to change it.
                itemView.setOnClickListener(ListItemClickDispatcher(this, item, 3))
            }
            else -> Unit
        }
    }
}
