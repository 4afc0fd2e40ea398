/*
 * Composes two functions: the input goes through second, and its result is then passed to first.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package unnamed

import arrow.core.AndThen1

internal class ComposedFunction1(private val first: (Any?) -> Any?, private val second: AndThen1<Any?, Any?>) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val res = second.invoke(value)
        return first.invoke(res)
    }
}
