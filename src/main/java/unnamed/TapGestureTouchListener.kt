/*
 * Feeds every touch event to a tap GestureDetector without consuming the event.
 */
package unnamed

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class TapGestureTouchListener(private val tapGestureDetector: GestureDetector) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        tapGestureDetector.onTouchEvent(event)
        // Returning false lets the view go on handling the event itself.
        return false
    }
}
