/*
 * Returns element once set, throwing IllegalArgumentException naming the channel while it is null.
 */
package unnamed

import kotlinx.coroutines.channels.ReceiveChannel

class NonNullElementCollector(private val channel: ReceiveChannel<*>) {
  var element: Any? = null

  suspend fun collect(): Any = element ?: throw IllegalArgumentException("null element found in $channel.")
}
