/*
 * Returns the first element, or null if the channel closes empty; collecting consumes and cancels
 * the channel.
 */
package unnamed

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.firstOrNull

suspend inline fun <E> ReceiveChannel<E?>.firstOrNullElement(): E? {
    return consumeAsFlow().firstOrNull()
}
