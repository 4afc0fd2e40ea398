/*
 * The three-value and vararg overloads reduce to the two-value forms, so every overload follows
 * one tie rule: the earliest of equal winners is returned.
 */
package unnamed

/** Comparator based maximum and minimum of two, three or more values. */
open class Comparisons : ComparisonsBase() {

    companion object {
        @JvmStatic
        fun <T> maxOf(a: T, b: T, c: T, comparator: Comparator<in T>): T {
            return this.maxOf(a, this.maxOf(b, c, comparator), comparator)
        }

        @JvmStatic
        fun <T> minOf(a: T, b: T, c: T, comparator: Comparator<in T>): T {
            return this.minOf(a, this.minOf(b, c, comparator), comparator)
        }

        @JvmStatic
        fun <T> maxOf(a: T, b: T, comparator: Comparator<in T>): T {
            // Only a negative comparison picks b, so on a tie a is kept and maxOf(2, 2) returns
            // the first argument.
            return if (comparator.compare(a, b) < 0) b else a
        }

        @JvmStatic
        fun <T> minOf(a: T, b: T, comparator: Comparator<in T>): T {
            // b is chosen only when a compares above it, so equal values also yield a.
            return if (comparator.compare(a, b) > 0) b else a
        }

        @JvmStatic
        fun <T> maxOf(a: T, vararg other: T, comparator: Comparator<in T>): T {
            // With no extra values the loop is skipped and a is returned; for 1, 3, 3 the first 3
            // wins, because each tie keeps the running value.
            var value: T = a
            for (other1: T in other) {
                value = this.maxOf(value, other1, comparator)
            }
            return value
        }

        @JvmStatic
        fun <T> minOf(a: T, vararg other: T, comparator: Comparator<in T>): T {
            var value: T = a
            for (other1: T in other) {
                value = this.minOf(value, other1, comparator)
            }
            return value
        }
    }
}
