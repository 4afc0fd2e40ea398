@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed

/**
 * Performs the given [action] on each received element, passing elements from this broadcast channel directly to
 * [action] and cancelling the subscription afterwards. It synchronously invokes [action] and suspends while the action
 * is working.
 */
@ObsoleteCoroutinesApi
suspend inline fun <E> BroadcastChannel<E>.consumeEachBroadcast(action: (E) -> Unit) = openSubscription().run {
    try {
        for (element in this)
            action(element)
    } finally {
        // Cancelling in finally ends the subscription even when action throws or the caller is
        // cancelled.
        cancel()
    }
}

/**
 * Performs the given [action] on each received element, passing elements from this channel to
 * [action] and [cancels][cancelConsumed] the channel afterwards. It synchronously invokes [action] and
 * suspends while the action is working.
 */
inline suspend fun <E> ReceiveChannel<out E>.consumeEachReceive(action: (E) -> Unit) : Unit {
    var cause : Throwable? = null
    try {
        for (element in this)
            action(element)
    } catch (e: Throwable) {
        // The failure is kept so cancelConsumed cancels the channel with that cause. Normal
        // completion passes null.
        cause = e
        // Rethrown unchanged after it is recorded, so callers still see the original exception.
        throw e
    } finally {
        cancelConsumed(cause)
    }
}
