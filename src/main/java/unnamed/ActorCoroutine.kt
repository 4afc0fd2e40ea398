/*
 * Actor coroutine tied to a channel. It attaches to the parent Job found in its context when
 * built, cancels the channel when it starts cancelling, and reports failures through the context.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER", "ABSTRACT_MEMBER_NOT_IMPLEMENTED")

package unnamed

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelCoroutine
import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.handleCoroutineException

open class ActorCoroutine<E>(context: CoroutineContext, channel: Channel<E>, active: Boolean) : ChannelCoroutine<E>(context, channel, false, active), ActorScope<E> {
    init {
        initParentJob(context.get(Job.Key))
    }

    final override fun onCancelling(cause: Throwable?) {
        var e: CancellationException? = null
        val channel = _channel
        // A null cause cancels the channel with null. A CancellationException is passed on as is,
        // and anything else is wrapped; for a plain ActorCoroutine, an IOException becomes
        // "ActorCoroutine was cancelled" with that cause.
        if (cause != null) {
            if (cause is CancellationException) {
                e = cause
            }
            if (e == null) {
                e = CancellationException(classSimpleName + " was cancelled", cause)
            }
        }
        channel.cancel(e)
    }

    final override fun handleJobException(cause: Throwable): Boolean {
        // Returns true so the job treats the reported exception as handled.
        handleCoroutineException(context, cause)
        return true
    }
}
