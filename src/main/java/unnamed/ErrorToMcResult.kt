/*
 * Wraps any thrown error as an error result using toMcError.
 */
package unnamed

import com.torvifen.mc.model.result.toMcError

object ErrorToMcResult : Function1<Throwable, Any?> {
    override fun invoke(error: Throwable): Any? {
        return error.toMcError<Any>()
    }

}
