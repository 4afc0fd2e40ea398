/*
 * Wraps a function so it can be used where the result is discarded.
 */
package unnamed

internal class UnitResultFunction<T, R>(private val function: (T) -> R) : (T) -> Unit {
    override operator fun invoke(value: T) {
        function(value)
    }
}
