/*
 * Forwards each element of channel that passes filter into this producer, suspending on both until
 * channel is closed.
 */
package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel

suspend fun <E> ProducerScope<E>.filterChannel(
  channel: ReceiveChannel<E>,
  filter: suspend (E) -> Boolean
) {
  for (value in channel) if (filter(value)) send(value)
}
