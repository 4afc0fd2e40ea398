/*
 * Sends each element from source, after transforming it, into the producer scope, suspending on
 * each send. However the loop ends, the finally block cancels source, passing any failure as the
 * cause.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed

internal suspend fun <E, R> ChannelProduceContinuation(producerScope: ProducerScope<R>, source: ReceiveChannel<E>, transform: suspend (E) -> R) {
    var cause: Throwable? = null
    try {
        for (x in source) producerScope.send(transform.invoke(x))
    } catch (e: Throwable) {
        // Recording the throwable lets cancelConsumed pass it on as the cancellation cause before
        // it is rethrown.
        cause = e
        throw e
    } finally {
        source.cancelConsumed(cause)
    }
}
