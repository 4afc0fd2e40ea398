/*
 * Binds a row for a product that can be chosen for the course: its description, its price and, for
 * a product with a single SKU, that SKU's stock level. Rows for other CourseChoiceItem kinds are
 * left as they are. Click listeners are set again on every bind, which replaces the ones from a
 * recycled row, so taps always act on the current item.
 */
package com.torvifen.mc.ui.itemDetail.compositionItem.course.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.common.toQuantityString
import com.torvifen.mc.core.R
import com.torvifen.mc.singleton.getString
import com.torvifen.mc.ui.base.ISubjectAdapter
import unnamed.ClickActionListener2
import unnamed.DetailClickListener

class CourseChoiceAvailableViewHolder(
    parent: ViewGroup,
    adapterSubject: ISubjectAdapter<CourseChoicesAdapter.Event>
) : CourseChoiceViewHolder(parent, R.layout.item_course_choice_available, adapterSubject) {

    override fun bindCourseChoice(item: CourseChoiceItem) {
        when (item) {
            is CourseChoiceItem.Available -> {
                itemView.findViewById<TextView>(R.id.choiceSkuTextView).apply {
                    text = item.item.displayItemDescription
                }

                itemView.findViewById<TextView>(R.id.choiceSkuPriceTextView).apply {
                    text = item.item.itemPrice.toPriceString()
                }

                // singleOrNull gives null for zero SKUs or for several SKUs, so availability is
                // shown only when there is exactly one SKU and its stockLevel is not null. For
                // example, a product with two SKUs hides the line even if both SKUs have a stock
                // level.
                val sku = item.item.skus.singleOrNull()
                itemView.findViewById<TextView>(R.id.choiceSkuAvailabilityTextView).apply {
                    visibility = if (sku?.stockLevel != null) View.VISIBLE else View.GONE
                }
                itemView.findViewById<TextView>(R.id.choiceSkuAvailabilityTextView).apply {
                    // The text is null whenever the view is hidden.
                    text = sku?.stockLevel?.let {
                        getString(R.string.item_detail_composition_course_single_sku_availability, it.toQuantityString())
                    }
                }

                // A tap on the row opens the product's detail; the add icon adds a product of one
                // SKU as it is, and opens the detail of one with several.
                itemView.setOnClickListener(ClickActionListener2(this, item, 3))
                itemView.findViewById<ImageView>(R.id.choiceAddItemImageView).setOnClickListener(DetailClickListener(item, this, 4))
            }
            else -> Unit
        }
    }

    companion object {
        const val viewType = 0
    }
}
