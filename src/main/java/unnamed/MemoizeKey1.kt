/*
 * Data-class key, equal by p1, whose invoke applies the given function to p1.
 */
package unnamed

import kotlin.jvm.functions.Function1

data class MemoizeKey1<P1, R>(val p1: P1) : MemoizeKey3<P1, R> {
    override fun invoke(f: Function1<P1, R?>): R? {
        return f(this.p1)
    }
}
