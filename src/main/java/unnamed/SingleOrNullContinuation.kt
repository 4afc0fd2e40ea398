/*
 * Holds the saved state of a suspended singleOrNull call on a Flow so that the call can be
 * resumed; the fields keep their values across suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.singleOrNull

internal class SingleOrNullContinuation<T>(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    @JvmField
    var resultRef: Ref.ObjectRef<T?>? = null
    @JvmField
    var collector: Any? = null
    @JvmField
    var result: Result<Any?>? = null
    @JvmField
    var label: Int = 0

    // Resumes the suspended singleOrNull call with this continuation.
    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? { 
        // The result is stored before resuming so that the resumed call can read the value or
        // exception it was waiting for.
        this.result = result
        // Setting the sign bit of label marks this as a resumption, so singleOrNull continues from
        // the saved label instead of starting a new call.
        this.label = this.label or Integer.MIN_VALUE
        return (Flow<T>::singleOrNull as (Flow<T>?, Continuation<T?>) -> Any?).invoke(null, this as Continuation<T?>)
    }
}
