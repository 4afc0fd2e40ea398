/*
 * Folds each McResult using a failure handler and a success handler, both built from this
 * consumer's method and url.
 */
package unnamed

import com.torvifen.mc.model.result.McResult
import io.reactivex.functions.Consumer

class ResultFoldConsumer(private val method: String, private val url: String) : Consumer<McResult<*>> {
    override fun accept(result: McResult<*>) {
        result.fold(RequestFailureHandler(method, url), RequestSuccessHandler(method, url))
    }
}
