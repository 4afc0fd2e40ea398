/*
 * Suspends until receiver closes and returns its final element, consuming the channel; an empty
 * channel throws NoSuchElementException.
 */
package unnamed

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.last

suspend fun <E> channelLastContinuation(
        receiver: ReceiveChannel<E>
): E {

    return receiver.consumeAsFlow().last()

}
