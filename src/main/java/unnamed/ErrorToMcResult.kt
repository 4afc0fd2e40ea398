package unnamed

import com.torvifen.mc.model.result.toMcError

object ErrorToMcResult : Function1<Throwable, Any?> {
    override fun invoke(p1: Throwable): Any? {
        // Wraps the throwable as an error result instead of rethrowing, so the stream can continue
        // with a value.
        return p1.toMcError<Any>()
    }

}
