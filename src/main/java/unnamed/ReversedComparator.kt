package unnamed

import java.util.Comparator

/**
 * A comparator that inverses the ordering used by another comparator.
 */
class ReversedComparator<T>(val comparator: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int = comparator.compare(b, a)

    /**
     * Reversing twice gives back the wrapped comparator instead of nesting another wrapper.
     */
    override fun reversed(): Comparator<T> = comparator
}
