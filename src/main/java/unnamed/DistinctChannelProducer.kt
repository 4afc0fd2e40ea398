/*
 * Produces the elements of the source channel, sending only the first element for each key that
 * transform returns.
 */
package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel

class DistinctChannelProducer<T>(
        private val channel: ReceiveChannel<T>,
        private val transform:  suspend ((T) -> Any)
) {
    // Forwards each element whose key has not been sent before
    suspend fun ProducerScope<T>.produce() {
        // Keys are kept for the whole produce call, so memory grows with each distinct key.
        val seen = HashSet<Any>()
        for (element in this@DistinctChannelProducer.channel) {
            val value = transform(element)
            if (value !in seen) {
                send(element)
                seen += value
            }
        }
    }
}
