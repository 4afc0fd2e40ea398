package unnamed

import java.math.BigDecimal

import kotlin.jvm.functions.Function2

object PairFactory : Function2<Any?, Any?, Pair<List<*>, BigDecimal>> {

    /**
     * Throws ClassCastException if either value has another type or is null.
     */
    override fun invoke(p1: Any?, p2: Any?): Pair<List<*>, BigDecimal> {
        return (p1 as List<*>).to(p2 as BigDecimal)
    }
}
