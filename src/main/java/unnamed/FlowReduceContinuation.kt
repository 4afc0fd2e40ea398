/*
 * Folds flow with operation, starting from its first value; an empty flow throws
 * NoSuchElementException.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.reduce

suspend fun <S, T : S> flowReduceContinuation(
        flow: Flow<T>,
        operation: suspend (accumulator: S, value: T) -> S
): S {

    return flow.reduce(operation)

}
