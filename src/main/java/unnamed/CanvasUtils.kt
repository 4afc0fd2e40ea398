/*
 * Static canvas and integer helpers that Java callers reach through @JvmStatic.
 */
package unnamed

import android.graphics.Canvas

object CanvasUtils {
    @JvmStatic
    fun restoreCanvas(it: Int, canvas: Canvas, saveCount: Int, n: Int) {
        canvas.restoreToCount(saveCount)
    }

    @JvmStatic
    fun sumFour(first: Int, second: Int, third: Int, fourth: Int): Int {
        return first + second + third + fourth
    }

    @JvmStatic
    fun hashScaled(key: String, offset: Int, multiplier: Int): Int {
        // Integer overflow wraps silently, so a large hash code times the multiplier can come out
        // negative.
        return (key.hashCode() + offset) * multiplier
    }
}
