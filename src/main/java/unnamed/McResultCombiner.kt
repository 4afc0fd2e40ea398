/*
 * Combines three McResult values for each incoming input by folding the first one;
 * combineResultErrorPassthroughFunction handles one outcome, and McResultCombineFunction handles
 * the other using second, third, f, v and input.
 */
package unnamed

import com.torvifen.mc.model.result.McResult
import kotlin.jvm.functions.Function5

class McResultCombiner(
        private val first: McResult<*>,
        private val second: McResult<*>,
        private val third: McResult<*>,
        private val f: Function5<in Any,in Any,in Any,in Any,in Any, *>,
        private val v: Any
) : Function1<Any?, McResult<*>> {

    override fun invoke(input: Any?): McResult<*> {
        return first.fold(
                combineResultErrorPassthroughFunction,
                McResultCombineFunction(second, third, f, v, input)
        )
    }

}
