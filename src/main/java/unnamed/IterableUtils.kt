package unnamed

/**
 * Gives a size without walking the iterable.
 */
object IterableUtils {
    /** The size of a collection, or the default for an iterable of unknown size. */
    fun collectionSizeOrDefault(iterable: Iterable<*>, default: Int): Int = if (iterable is Collection<*>) iterable.size else default
}
