/*
 * Supplies the third argument and folds an McResult, using the shared error instance or a success
 * handler that carries the function and all three arguments.
 */
package unnamed

import com.torvifen.mc.model.result.McResult
import kotlin.jvm.functions.Function4

class McResultFoldFunction(
    private val mcResult: McResult<*>,
    private val function: Function4<McResult<*>, *, *, *, McResult<*>>,
    private val first: Any?,
    private val second: Any?
) : (Any?) -> McResult<*> {

    override fun invoke(third: Any?): McResult<*> =
        mcResult.fold(McErrorFoldFunction.instance, McSuccessFoldFunction(function, first, second, third))
}
