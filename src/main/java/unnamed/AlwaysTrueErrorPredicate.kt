/*
 * Predicate over throwables that accepts every error it receives.
 */
package unnamed

import kotlin.jvm.functions.Function1

object AlwaysTrueErrorPredicate : Function1<Throwable, Boolean> {

    override fun invoke(it: Throwable): Boolean {
        return true
    }
}
