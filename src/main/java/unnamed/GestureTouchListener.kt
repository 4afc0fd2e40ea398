/*
 * Feeds every touch event to the gesture detector but returns false, so the view's own touch
 * handling still runs.
 */
package unnamed

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class GestureTouchListener(val tapGestureDetector: GestureDetector) : View.OnTouchListener {
   public override fun onTouch(v: View, event: MotionEvent): Boolean {
      tapGestureDetector.onTouchEvent(event)
      return false
   }
}
