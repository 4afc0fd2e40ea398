package unnamed

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.firstOrNull

/**
 * Returns null both for an empty channel and for a first element that is itself null.
 */
suspend inline fun <E> ReceiveChannel<E?>.firstOrNullElement(): E? {
    return firstOrNull()
}
