/*
 * Pairs a list with a BigDecimal; an argument of any other type fails its cast.
 */
package unnamed

import java.math.BigDecimal

import kotlin.jvm.functions.Function2

object PairFactory : Function2<Any?, Any?, Pair<List<*>, BigDecimal>> {

    override fun invoke(first: Any?, second: Any?): Pair<List<*>, BigDecimal> {
        return (first as List<*>).to(second as BigDecimal)
    }
}
