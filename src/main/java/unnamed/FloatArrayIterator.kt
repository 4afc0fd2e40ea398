/*
 * Walks a FloatArray by index without boxing. Reading past the end restores index and throws
 * NoSuchElementException.
 */
package unnamed

import java.util.NoSuchElementException

class FloatArrayIterator(val array: FloatArray) : FloatIterator() {
    var index = 0

    override fun hasNext(): Boolean = index < array.size

    override fun nextFloat(): Float {
        try {
            return array[index++]
        }
        catch (e: ArrayIndexOutOfBoundsException) {
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
