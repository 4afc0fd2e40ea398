/*
 * Passes a DelimContScope and its SingleShotCont to a suspend block and returns the block's
 * result. The suppressions lift Kotlin visibility checks on these Arrow types.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package unnamed

import arrow.continuations.generic.DelimContScope

suspend inline fun <A, R> delimContInvoke(
    block: suspend (DelimContScope<R>, DelimContScope.SingleShotCont<A, R>) -> Any?,
    scope: DelimContScope<R>,
    singleShotCont: DelimContScope.SingleShotCont<A, R>
): Any? {
    return block(scope, singleShotCont)
}
