/*
 * Suspends while collecting flow and returns how many values it emitted.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.count

suspend fun <T> flowCountContinuation(
        flow: Flow<T>
): Int {

    return flow.count()

}
