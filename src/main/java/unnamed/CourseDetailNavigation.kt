/*
 * Opens the course detail screen from a composition item fragment, combining the fragment's cart
 * item and item ids with the course id carried by the event.
 */
package unnamed

import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.CompositionItemFragment
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.ui.CompositionCoursesAdapter

class CourseDetailNavigation(val fragment: CompositionItemFragment, val event: CompositionCoursesAdapter.Event) : () -> Unit {
   override fun invoke() {
      fragment.navigator.goTo(
         Screen.McScreen.ProductDetailsScreen.ProductDetailCourse(
            fragment.cartItemId, fragment.itemId,
            (event as CompositionCoursesAdapter.Event.OpenCourse).courseId
         )
      )
   }
}
