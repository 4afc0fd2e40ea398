/*
 * Sends one element on a channel and reports the outcome as a ChannelResult instead of throwing.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.SendChannel

@OptIn(InternalCoroutinesApi::class)
internal suspend fun <E> ChannelSendContinuation(scope: CoroutineScope, channel: SendChannel<E>, element: E): ChannelResult<Unit> {
    // runCatching catches every exception from send, cancellation included, and the next line
    // turns it into a closed result carrying that exception as cause.
    val result = runCatching<Unit> { channel.send(element) }
    return if (result.isSuccess) ChannelResult.Companion.success(Unit) else ChannelResult.Companion.closed(result.exceptionOrNull())
}
