/*
 * Stores the channel, the last result and the resume label between suspensions. invokeSuspend
 * records the incoming result and then calls none again with this object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "DEPRECATION", "CANNOT_OVERRIDE_INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.none

/**
 * Suspension state of a [none] call on a [ReceiveChannel]; resuming
 * re-enters [none] with this continuation.
 */
class ReceiveChannelContinuation<E>(
    cont: Continuation<Any>
) : ContinuationImpl(cont as Continuation<Any?>) {

    var channel: ReceiveChannel<E>? = null
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks the object as resuming, while the lower bits keep the
        // recorded suspension point.
        this.label = this.label or Integer.MIN_VALUE
        // Returns whatever the re-entered call returns: its final value or a suspension marker.
        return (ReceiveChannel<E>::none as Function2<ReceiveChannel<E>?, Continuation<Any?>, Any?>).invoke(null, this)
    }
}
