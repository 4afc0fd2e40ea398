/*
 * Handles a flow error: if predicate accepts the cause, the collector receives every value of the
 * fallback flow; otherwise the cause is rethrown.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class FlowCatchFallback(private val predicate: (Throwable) -> Boolean, private val fallback: Flow<Any?>) {
    suspend fun invoke(collector: FlowCollector<Any?>, cause: Throwable) {
        if (predicate(cause)) {
            collector.emitAll(fallback)
        } else throw cause
    }
}
