package unnamed

import arrow.core.Ior
import arrow.core.leftIor
import arrow.core.rightIor

/**
 * Builds an [Iterable] of [Ior] pairing [this] and [other] values: [Ior.Both] while both have values,
 * then the remaining values of either side.
 */
infix fun <A, B> Set<A>.zipIor(other: Set<B>): Iterable<Ior<A, B>> {
    return sequence {
        // Each iteration of the returned iterable starts both sets anew.
        val leftIterator = this@zipIor.iterator()
        val rightIterator = other.iterator()
        while (leftIterator.hasNext() && rightIterator.hasNext())
            yield(Ior.Both(leftIterator.next(), rightIterator.next()))
        // Only one of these loops can still run, since the first loop stops at the shorter set.
        while (leftIterator.hasNext())
            yield(leftIterator.next().leftIor())
        while (rightIterator.hasNext())
            yield(rightIterator.next().rightIor())
    }.asIterable()
}
