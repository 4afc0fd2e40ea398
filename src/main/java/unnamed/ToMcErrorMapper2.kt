package unnamed

import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcError

/**
 * Maps a [Throwable] to a [McResult] with an error.
 */
class ToMcErrorMapper2<T> : (Throwable) -> McResult<T> {

    /**
     * Always yields an error result; the type parameter only fits the caller's stream.
     */
    override fun invoke(t: Throwable): McResult<T> {
        return t.toMcError()
    }

    companion object {
        /**
         * Shared untyped instance; callers needing a specific T must rely on erasure.
         */
        @JvmField
        val INSTANCE = ToMcErrorMapper2<Any>()
    }
}
