/*
 * Walks a byte array from first to last element, one byte per call.
 */
package unnamed

import java.util.NoSuchElementException

/**
 * An iterator over a sequence of bytes.
 */
internal class ByteArrayIterator(private val array: ByteArray) : ByteIterator() {
    private var index = 0
    override fun hasNext(): Boolean = index < array.size

    override fun nextByte(): Byte {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // The failed read has already advanced index, so stepping back leaves the iterator at
            // array size.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
