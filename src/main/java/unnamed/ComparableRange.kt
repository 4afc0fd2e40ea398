package unnamed

/**
 * A range of values.
 *
 * @param T the type of the range bounds.
 * @property start The minimum value in the range.
 * @property endInclusive The maximum value in the range.
 */
class ComparableRange<T : Comparable<T>>(
    override val start: T,
    override val endInclusive: T
) : ClosedRange<T> {

    /**
     * All empty ranges are equal whatever their bounds, so hashCode gives -1 for every empty range
     * to stay consistent.
     */
    override fun equals(other: Any?): Boolean =
        other is ComparableRange<*> && (isEmpty() && other.isEmpty() ||
                start == other.start && endInclusive == other.endInclusive)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()

    override fun toString(): String = "$start..$endInclusive"
}
