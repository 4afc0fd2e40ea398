/*
 * Maps any Throwable through toMcError and returns the result typed as Any.
 */
package unnamed

import com.torvifen.mc.model.result.toMcError

object ToMcErrorMapper : (Throwable) -> Any{

    override fun invoke(error: Throwable): Any = error.toMcError<Any>()
}
