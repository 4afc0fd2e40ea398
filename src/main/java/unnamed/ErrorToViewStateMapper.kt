/*
 * Turns any Throwable into an McViewStateResult with a null first argument and that throwable as
 * the second.
 */
package unnamed

import com.torvifen.mc.model.result.McViewStateResult
import io.reactivex.functions.Function

object ErrorToViewStateMapper : Function<Throwable, McViewStateResult<Any>> {
    override fun apply(throwable: Throwable): McViewStateResult<Any> {
        return McViewStateResult(null, throwable)
    }
}
