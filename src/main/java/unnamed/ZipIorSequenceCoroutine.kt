package unnamed

import arrow.core.Ior
import arrow.core.leftIor
import arrow.core.rightIor

/**
 * Builds an [Iterable] of [Ior] pairing [this] and [other] values: [Ior.Both] while both have values,
 * then the remaining values of either side.
 */
infix fun <A, B> Set<A>.zipIor(other: Set<B>): Iterable<Ior<A, B>> {
    val leftIterator = iterator()
    val rightIterator = other.iterator()
    return sequence {
        // Both iterators are created at call time, so the returned iterable yields values only
        // once.
        while (leftIterator.hasNext() && rightIterator.hasNext())
            yield(Ior.Both(leftIterator.next(), rightIterator.next()))
        // Only one of these loops can still run, since the first loop stops at the shorter set.
        while (leftIterator.hasNext())
            yield(leftIterator.next().leftIor())
        while (rightIterator.hasNext())
            yield(rightIterator.next().rightIor())
    }.asIterable()
}
