/*
 * Fixes the first four arguments of a five-argument function. When the fifth arrives, it wraps the
 * function's return in a new McResult.
 */
package unnamed

import com.torvifen.mc.model.result.McResult

class PartialApplyFunction5(val function: (Any?, Any?, Any?, Any?, Any?) -> Any?,
                            val first: Any?,
                            val second: Any?,
                            val third: Any?,
                            val fourth: Any?) : (Any?) -> McResult<*> {
    override fun invoke(last: Any?): McResult<*> {
        return McResult(function.invoke(first, second, third, fourth, last))
    }
}
