package unnamed

import com.torvifen.mc.common.Nullable
import com.torvifen.mc.model.result.toMcError
import com.torvifen.mc.model.result.toMcSuccess
import io.reactivex.functions.Function

class McResultMapper2(val kind: Int) : Function<Any, Any> {

    /**
     * The input is ignored for kinds 1 and above; only 0 reads it.
     */
    override fun apply(value: Any): Any {
        return when (kind) {
            // Throws ClassCastException if a non-Throwable reaches the error mapper.
            0 -> (value as Throwable).toMcError()
            // Every kind other than 0 and 1 gives the empty Nullable success.
            1 -> Unit.toMcSuccess()
            else -> Nullable<Any>(null).toMcSuccess()
        }
    }

    companion object {
        /**
         * Maps a Throwable to an McResult with an error.
         */
        @JvmField
        val ERROR_MAPPER = McResultMapper2(0)

        /**
         * Maps any value to an McResult with a success containing Unit.
         */
        @JvmField
        val UNIT_SUCCESS_MAPPER = McResultMapper2(1)

        /**
         * Maps any value to an McResult with a success containing an empty Nullable.
         */
        @JvmField
        val NULLABLE_SUCCESS_MAPPER = McResultMapper2(2)
    }
}
