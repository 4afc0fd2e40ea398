/*
 * Converts any Throwable into its McError form, typed as Any.
 */
package unnamed

import com.torvifen.mc.model.result.toMcError

object McErrorMapper : Function1<Throwable, Any> {

    override fun invoke(t: Throwable): Any {
        return t.toMcError<Any>()
    }

}
