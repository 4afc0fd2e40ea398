/*
 * Iterates a LongArray in order as a LongIterator.
 */
package unnamed

import java.util.NoSuchElementException
import kotlin.collections.LongIterator

class LongArrayIterator(private val array: LongArray) : LongIterator() {
    private var index = 0
    override fun hasNext() = index < array.size
    /**
     * On overrun the index is stepped back, so repeated calls keep throwing
     * NoSuchElementException.
     */
    override fun nextLong() = try { array[index++] } catch (e: ArrayIndexOutOfBoundsException) { index--; throw NoSuchElementException(e.message) }
}
