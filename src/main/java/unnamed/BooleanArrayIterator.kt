/*
 * Iterates a BooleanArray forward with one cursor.
 */
package unnamed

import java.util.NoSuchElementException

import kotlin.collections.BooleanIterator

/**
 * An iterator over the elements of a [BooleanArray].
 */
class BooleanArrayIterator(private val array: BooleanArray) : BooleanIterator() {
    private var index = 0
    override fun hasNext() = index < array.size
    /**
     * Undoes the increment on overflow so index stays at array.size, then rethrows as
     * NoSuchElementException.
     */
    override fun nextBoolean() = try { array[index++] } catch (e: ArrayIndexOutOfBoundsException) { index--; throw NoSuchElementException(e.message) }
}
