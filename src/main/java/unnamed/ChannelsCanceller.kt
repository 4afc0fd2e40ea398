/*
 * Cancels every channel with the same cause and carries on past failures; once all channels are
 * tried, the first exception is rethrown with any later ones attached as suppressed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed

class ChannelsCanceller(private val channels: Array<ReceiveChannel<*>>) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        var exception: Throwable? = null
        for (channel in channels) {
            try {
                channel.cancelConsumed(cause)
            } catch (ex: Throwable) {
                exception?.addSuppressed(ex) ?: run { exception = ex }
            }
        }
        exception?.let { throw it }
    }
}
