/*
 * Returns the first item matching predicate, or null if the flow ends without a match.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull

suspend inline fun <T> Flow<T>.firstOrNullItem(noinline predicate: suspend (T) -> Boolean): T? {
    return firstOrNull(predicate)
}
