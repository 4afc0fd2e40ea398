/*
 * Zips four McResult values. The first result's fold picks between ErrorResultMapper.INSTANCE and
 * CombineRemainingResults, which gets the other three results and the combiner.
 */
package unnamed

import com.torvifen.mc.model.result.McResult
import io.reactivex.functions.Function4

class CombineResultsFunction(val combiner: (Any?, Any?, Any?, Any?) -> Any?) :
    Function4<McResult<*>, McResult<*>, McResult<*>, McResult<*>, McResult<*>> {

    override fun apply(result1: McResult<*>, result2: McResult<*>, result3: McResult<*>, result4: McResult<*>): McResult<*> {
        return result1.fold(ErrorResultMapper.INSTANCE, CombineRemainingResults(result2, result3, result4, combiner))
    }
}
