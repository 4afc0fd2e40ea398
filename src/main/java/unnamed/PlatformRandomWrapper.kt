/*
 * Exposes a java.util.Random as a Kotlin Random by handing it to AbstractPlatformRandom as impl,
 * and makes the wrapper serializable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package unnamed

import java.io.Serializable
import java.util.Random
import kotlin.random.AbstractPlatformRandom

internal class PlatformRandomWrapper(override val impl: Random) : AbstractPlatformRandom(), Serializable {
    private companion object {
        private const val serialVersionUID: Long = 0L
    }
}
