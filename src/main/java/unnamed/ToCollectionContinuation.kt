/*
 * Collects every flow item into destination and returns that same collection once the flow
 * completes.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.toCollection

suspend inline fun <T, C : MutableCollection<in T>> Flow<T>.toCollectionOf(
    destination: C
): C {
    return toCollection(destination)
}
