package unnamed

import com.torvifen.mc.model.result.toMcError
import com.torvifen.mc.model.result.toMcSuccess
import io.reactivex.functions.Function

/**
 * Wraps a value in a McResult, chosen by the kind.
 */
class McResultWrapper2(val kind: Int) : Function<Any, Any> {

    /**
     * Only kinds 0 and 1 use the input; any other kind yields a Unit success.
     */
    override fun apply(value: Any): Any {
        return when (kind) {
            0 -> value.toMcSuccess()
            // The error branch requires a Throwable input, else the cast throws.
            1 -> (value as Throwable).toMcError()
            else -> Unit.toMcSuccess()
        }
    }

    companion object {
        /**
         * Maps a value to a McResult with a success containing the value.
         */
        @JvmField
        val SUCCESS_MAPPER = McResultWrapper2(0)

        /**
         * Maps a Throwable to a McResult with an error.
         */
        @JvmField
        val ERROR_MAPPER = McResultWrapper2(1)

        /**
         * Maps a Unit to a McResult with a Unit success.
         */
        @JvmField
        val UNIT_MAPPER = McResultWrapper2(2)
    }
}
