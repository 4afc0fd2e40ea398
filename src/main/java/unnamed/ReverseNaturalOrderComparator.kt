package unnamed

import java.util.Comparator

/** Compares by each element's own compareTo, in reverse; reversed returns the natural order. */
internal class ReverseNaturalOrderComparator private constructor() : Comparator<Comparable<Any>> {
    /**
     * The arguments are swapped, so the larger comes first: 3, 1, 2 sorts to 3, 2, 1.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)

    @Suppress("UNCHECKED_CAST")
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrderComparator as Comparator<Comparable<Any>>

    companion object {
        val instance = ReverseNaturalOrderComparator()
    }
}
