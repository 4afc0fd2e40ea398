/*
 * Maps Rx stream values into McResult values, and the companion holds one shared instance for each
 * kind.
 */
package unnamed

import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcError
import com.torvifen.mc.model.result.toMcSuccess
import io.reactivex.functions.Function

// The mapping applied depends on kind; any kind above 2 maps Unit to a success.
class UnitSuccessMapper(private val kind: Int) : Function<Any, Any?> {
    companion object {
        @JvmField
        val ERROR_MAPPER: UnitSuccessMapper = UnitSuccessMapper(0)
        @JvmField
        val RESULT_MAPPER: UnitSuccessMapper = UnitSuccessMapper(1)
        @JvmField
        val LIST_MAPPER: UnitSuccessMapper = UnitSuccessMapper(2)
        @JvmField
        val UNIT_MAPPER: UnitSuccessMapper = UnitSuccessMapper(3)
    }

    override fun apply(value: Any): Any? = when (this.kind) {
        // Kind 0 expects a Throwable and turns it into an error result.
        0 -> (value as Throwable).toMcError()
        // Kind 1 folds an existing result through two shared functions, one for the error side and
        // one for the success side, and casts the outcome back to McResult.
        1 -> (value as McResult<*>).fold(ErrorToMcErrorFunction.INSTANCE, SuccessToMcSuccessFunction.INSTANCE) as McResult<*>
        // Any list, an empty one included, becomes a success without its elements being inspected.
        2 -> (value as List<*>).toMcSuccess()
        else -> (value as Unit).toMcSuccess()
    }
}
