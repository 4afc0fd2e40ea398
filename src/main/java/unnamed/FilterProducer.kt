package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel

// Forwards elements while the predicate holds and stops at the first one that fails it.
suspend fun <E> ProducerScope<E>.filterProducer(channel: ReceiveChannel<E>, predicate: suspend (E) -> Boolean) {
    val iterator = channel.iterator()
    while (true) {
        if (!iterator.hasNext()) {
            break
        }
        val element = iterator.next()
        // The first failing element is consumed and dropped, and later elements are never
        // received.
        if (!predicate(element)) {
            break
        }
        send(element)
    }
}
