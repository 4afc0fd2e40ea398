/*
 * Orders comparables by their own compareTo and returns the shared ReverseNaturalOrderComparator
 * instance as its reverse.
 */
package unnamed

import java.util.Comparator

internal object NaturalOrderComparator : Comparator<Comparable<Any>> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)

    @Suppress("UNCHECKED_CAST")
    override fun reversed(): Comparator<Comparable<Any>> = ReverseNaturalOrderComparator.instance as Comparator<Comparable<Any>>
}
