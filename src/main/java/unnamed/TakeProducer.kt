/*
 * Drops up to n leading channel elements, then forwards the rest through the producer.
 */
package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel

// Skips the first n elements of the channel, then forwards the rest.
suspend fun <E> ProducerScope<E>.takeProducer(n: Int, channel: ReceiveChannel<E>) {
    if (n < 0) {
        throw IllegalArgumentException("Requested element count " + n + " is less than zero.")
    }
    // For example, n = 2 over 1,2,3,4 consumes 1 and 2, then sends 3 and 4; n = 0 skips this loop
    // and forwards everything.
    if (n > 0) {
        val iterator = channel.iterator()
        var count = n
        while (iterator.hasNext()) {
            iterator.next()
            val i = count - 1
            count = i
            if (i == 0) {
                break
            }
        }
    }
    val iterator2 = channel.iterator()
    while (iterator2.hasNext()) {
        send(iterator2.next())
    }
}
