package unnamed

import com.torvifen.mc.model.result.toMcError

/**
 * Converts any Throwable into an McError through toMcError.
 */
object ToMcErrorMapper : (Throwable) -> Any{

    override fun invoke(it: Throwable): Any = it.toMcError<Any>()
}
