/*
 * Collapses three Unit inputs into a single Unit result.
 */
package unnamed

import io.reactivex.functions.Function3

object UnitTripleMapper : Function3<Unit, Unit, Unit, Unit> {

    override fun apply(t1: Unit, t2: Unit, t3: Unit): Unit {
        // the inputs are ignored
        return Unit
    }

}
