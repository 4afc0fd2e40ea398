package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Builds a producer block that sends the result of [transform] for every element of [channel],
 * passing the element's zero-based index along.
 */
fun <E, R> indexedProducer(
    channel: ReceiveChannel<E>,
    transform: suspend (Int, E) -> R
): suspend ProducerScope<R>.() -> Unit = {
    var index = 0
    for (element in channel) {
        // The post-increment passes the current index, so the first element gets 0 and the second
        // gets 1.
        send(transform(index++, element))
    }
}
