package com.torvifen.mc.ui.itemDetail.compositionItem.course.ui

import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.item.ProductDetail
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import com.torvifen.mc.ui.itemDetail.compositionItem.course.state.CourseViewState
import com.torvifen.mc.ui.itemDetail.compositionItem.state.CourseChoice

/**
 * The rows of a course: the products that can be chosen, then the choices made. Each event says
 * which row (itemId: the product's item id, or the choice's id) of which course gets how many
 * choices more (choices, negative for fewer).
 */
class CourseChoicesAdapter : BaseAdapter<CourseChoiceItem, CourseChoicesAdapter.Event>() {

    /**
     * itemId and course are taken from the row when the event is built, for both products and
     * choices made.
     */
    sealed class Event(item: CourseChoiceItem, val choices: Int) {
        val itemId: String = when (item) {
            is CourseChoiceItem.Available -> item.item.itemId
            is CourseChoiceItem.Selected -> item.courseChoice.id
            else -> ""
        }
        val course: String = when (item) {
            is CourseChoiceItem.Available -> item.item.courseId.orEmpty()
            is CourseChoiceItem.Selected -> item.courseChoice.courseId
            else -> ""
        }

        /** A product of one SKU, chosen as it is. */
        class AddSkuSimpleCourseChoice(item: ProductDetail) : Event(CourseChoiceItem.Available(item), 1)
        /**
         * An increase adds one unit, whichever row kind was tapped.
         */
        class OnCourseChoiceIncreaseClick(item: CourseChoiceItem) : Event(item, 1)
        class OnCourseChoiceDecreaseClick(item: CourseChoiceItem) : Event(item, -1)
        /** The detail of a product, to choose its SKU and options; of a choice made, to change it. */
        class OpenCourseChoiceDetailFromProduct(val item: ProductDetail) : Event(CourseChoiceItem.Available(item), 0)
        class OpenCourseChoiceDetailFromSelected(val courseChoice: CourseChoice) : Event(CourseChoiceItem.Selected(courseChoice), 0)
    }

    private var courseChoiceItems: List<CourseChoiceItem> = emptyList()

    fun updateCourseChoices(viewState: CourseViewState) {
        val available = viewState.availableChoices.items.map { CourseChoiceItem.Available(it) }
        val selected = viewState.course.choices.map { CourseChoiceItem.Selected(it) }
        // The layout is the products (or a placeholder), then the heading, then the choices made
        // (or a placeholder). There are never fewer than three rows. Two products and no choices
        // give four rows.
        courseChoiceItems = available.ifEmpty { listOf(CourseChoiceItem.AvailableEmpty) } + CourseChoiceItem.Divider +
            selected.ifEmpty { listOf(CourseChoiceItem.SelectedEmpty) }
        updateItems(courseChoiceItems)
    }

    /**
     * The heading, both placeholders and any out-of-range position all use the text row.
     */
    override fun getItemViewType(position: Int): Int = when (courseChoiceItems.getOrNull(position)) {
        is CourseChoiceItem.Available -> AVAILABLE
        is CourseChoiceItem.Selected -> SELECTED
        else -> TEXT
    }

    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<CourseChoiceItem, Event> = when (viewType) {
        AVAILABLE -> CourseChoiceAvailableViewHolder(parent, adapterSubject)
        SELECTED -> CourseChoiceSelectedViewHolder(parent, adapterSubject)
        else -> CourseChoiceTextViewHolder(parent, adapterSubject)
    }

    /**
     * The heading and placeholders are compared by equality, so each matches only itself.
     */
    override fun areItemsTheSame(oldItem: CourseChoiceItem, newItem: CourseChoiceItem): Boolean = when {
        oldItem is CourseChoiceItem.Available && newItem is CourseChoiceItem.Available -> oldItem.item.itemId == newItem.item.itemId
        oldItem is CourseChoiceItem.Selected && newItem is CourseChoiceItem.Selected -> oldItem.courseChoice.id == newItem.courseChoice.id
        else -> oldItem == newItem
    }

    companion object {
        private const val AVAILABLE = 1
        private const val SELECTED = 2
        private const val TEXT = 3
    }
}

/** A row of a course's choices. */
abstract class CourseChoiceViewHolder(
    parent: ViewGroup,
    @LayoutRes resId: Int,
    adapterSubject: ISubjectAdapter<CourseChoicesAdapter.Event>
) : BaseItemViewHolder<CourseChoiceItem, CourseChoicesAdapter.Event>(parent, resId, adapterSubject) {

    abstract fun bindCourseChoice(item: CourseChoiceItem)

    /**
     * Subclasses bind from the row alone and never see the position.
     */
    override fun bind(item: CourseChoiceItem, position: Int) = bindCourseChoice(item)
}

/** The heading between the products and the choices made, and the line shown for an empty one. */
class CourseChoiceTextViewHolder(
    parent: ViewGroup,
    adapterSubject: ISubjectAdapter<CourseChoicesAdapter.Event>
) : CourseChoiceViewHolder(parent, R.layout.item_course_choice_text, adapterSubject) {

    override fun bindCourseChoice(item: CourseChoiceItem) {
        // Any text row that is not a placeholder is the heading.
        itemView.findViewById<TextView>(R.id.textView).setText(when (item) {
            CourseChoiceItem.AvailableEmpty -> R.string.item_detail_composition_course_no_choices
            CourseChoiceItem.SelectedEmpty -> R.string.item_detail_composition_course_nothing_selected
            else -> R.string.item_detail_composition_course_selected_choices
        })
    }
}
