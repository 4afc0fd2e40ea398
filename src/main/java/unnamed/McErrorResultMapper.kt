/*
 * Converts a Throwable into an McResult error through toMcError, with Nothing as the payload type.
 */
package unnamed

import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcError

object McErrorResultMapper : Function1<Throwable, McResult<Nothing>> {

    override fun invoke(error: Throwable): McResult<Nothing> {
        return error.toMcError()
    }

}
