/*
 * Logs each received value through Timber as an error; a value that is not a Throwable fails the
 * cast.
 */
package unnamed

import kotlin.Unit
import kotlin.jvm.functions.Function1

import timber.log.Timber

object ErrorLogger : Function1<Any?, Unit> {

    override fun invoke(obj: Any?) {
        Timber.e(obj as Throwable)
    }
}
