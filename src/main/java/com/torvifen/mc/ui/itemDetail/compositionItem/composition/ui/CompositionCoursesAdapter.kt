/*
 * Flattens a composition's courses into one list of rows, each course followed by its choices, and
 * shows them with two view holder kinds. updateCourses keeps the flat list in courseItems so
 * getItemViewType can tell course rows from choice rows by position, and passes the same list to
 * updateItems. Course rows send OpenCourse when clicked. Choice rows send OpenCourseChoiceDetail
 * when clicked and DecreaseCourseChoiceQt from the minus button, all through the adapter's
 * subject.
 */
package com.torvifen.mc.ui.itemDetail.compositionItem.composition.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.common.toQuantityString
import com.torvifen.mc.core.R
import com.torvifen.mc.singleton.getString
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import com.torvifen.mc.ui.itemDetail.compositionItem.state.Course
import com.torvifen.mc.ui.itemDetail.compositionItem.state.CourseChoice

/** Rows of a menu or composition: each course, followed by the choices made for it. */
sealed class CompositionCourseItem {
    data class CourseItem(val course: Course) : CompositionCourseItem()
    data class CourseChoiceItem(val courseChoice: CourseChoice) : CompositionCourseItem()
}

class CompositionCoursesAdapter : BaseAdapter<CompositionCourseItem, CompositionCoursesAdapter.Event>() {

    sealed class Event {
        data class OpenCourse(val courseId: String) : Event()
        data class DecreaseCourseChoiceQt(val courseChoiceId: String) : Event()
        data class OpenCourseChoiceDetail(val courseChoice: CourseChoice) : Event()
    }

    private var courseItems: List<CompositionCourseItem> = emptyList()

    fun updateCourses(courses: List<Course>) {
        // Example: course A with choices a1 and a2, and course B with none, give the rows A, a1,
        // a2, B; a course without choices still gets its row.
        courseItems = courses.flatMap { course -> listOf(CompositionCourseItem.CourseItem(course)) + course.choices.map { CompositionCourseItem.CourseChoiceItem(it) } }
        // getItemViewType reads courseItems by position, so it must be the same list that the
        // adapter shows.
        updateItems(courseItems)
    }

    /**
     * A position outside the list falls back to COURSE.
     */
    override fun getItemViewType(position: Int): Int = if (courseItems.getOrNull(position) is CompositionCourseItem.CourseChoiceItem) CHOICE else COURSE

    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<CompositionCourseItem, Event> =
        if (viewType == CHOICE) CompositionCourseChoiceViewHolder(parent, adapterSubject) else CompositionCourseViewHolder(parent, adapterSubject)

    /**
     * Rows of different kinds never match. Course rows match by course id and choice rows by
     * choice id, so a quantity change keeps a choice row's identity.
     */
    override fun areItemsTheSame(oldItem: CompositionCourseItem, newItem: CompositionCourseItem): Boolean = when {
        oldItem is CompositionCourseItem.CourseItem && newItem is CompositionCourseItem.CourseItem -> oldItem.course.id == newItem.course.id
        oldItem is CompositionCourseItem.CourseChoiceItem && newItem is CompositionCourseItem.CourseChoiceItem -> oldItem.courseChoice.id == newItem.courseChoice.id
        else -> false
    }

    companion object {
        private const val COURSE = 1
        private const val CHOICE = 2
    }
}

/** A course: its name and how many of its choices are made against its limits; a click opens it. */
class CompositionCourseViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<CompositionCoursesAdapter.Event>) :
    BaseItemViewHolder<CompositionCourseItem, CompositionCoursesAdapter.Event>(parent, R.layout.item_composition_course, adapterSubject) {

    override fun bind(item: CompositionCourseItem, position: Int) {
        // A choice row handed to this holder is left unbound.
        val course = (item as? CompositionCourseItem.CourseItem)?.course ?: return
        itemView.findViewById<TextView>(R.id.courseTextView).text = course.description
        // Fills the format with the number of choices made, the minimum (0 when none) and the
        // maximum, or "-" when there is no maximum.
        itemView.findViewById<TextView>(R.id.courseQtTextView).text = getString(R.string.item_detail_composition_course_qt, course.qt, course.min ?: 0, course.max?.toString() ?: "-")
        // The warning icon shows only while the course is outside its limits.
        itemView.findViewById<View>(R.id.courseUnsatisfiedImageView).visibility = if (course.satisfied) View.GONE else View.VISIBLE
        itemView.setOnClickListener { onNext(CompositionCoursesAdapter.Event.OpenCourse(course.id)) }
    }
}

/** A choice made: quantity, description, price; a click opens its detail, the minus takes one away. */
class CompositionCourseChoiceViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<CompositionCoursesAdapter.Event>) :
    BaseItemViewHolder<CompositionCourseItem, CompositionCoursesAdapter.Event>(parent, R.layout.item_composition_course_choice, adapterSubject) {

    override fun bind(item: CompositionCourseItem, position: Int) {
        val courseChoice = (item as? CompositionCourseItem.CourseChoiceItem)?.courseChoice ?: return
        // Shows the choice's quantity together with its SKU description.
        itemView.findViewById<TextView>(R.id.choiceTextView).text =
            getString(R.string.item_detail_composition_course_choice, courseChoice.cartItem.quantity.toQuantityString(), courseChoice.cartItem.displaySkuDescription)
        itemView.findViewById<TextView>(R.id.priceTextView).text = courseChoice.cartItem.totalPrice.toPriceString()
        itemView.findViewById<ImageButton>(R.id.choiceDecreaseImageButton).setOnClickListener {
            // Sends only the choice id; whoever receives the event decides how to apply it to the
            // state.
            onNext(CompositionCoursesAdapter.Event.DecreaseCourseChoiceQt(courseChoice.id))
        }
        // Sends the whole choice, since opening its detail needs its item, course and id.
        itemView.setOnClickListener { onNext(CompositionCoursesAdapter.Event.OpenCourseChoiceDetail(courseChoice)) }
    }
}
