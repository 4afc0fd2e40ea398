/*
 * Turns a value into a millisecond delay by asking the provider for a Duration and converting it
 * with toDelayMillis.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.time.Duration
import kotlinx.coroutines.toDelayMillis

internal class DurationToDelayMillis(private val durationProvider: (Any?) -> Duration) : (Any?) -> Long {
    override fun invoke(timeMark: Any?): Long {
        return durationProvider.invoke(timeMark).toDelayMillis()
    }
}
