/*
 * Memo key for five arguments: equality comes from the data class, and invoke applies a function
 * to them.
 */
package unnamed

data class MemoizeKey5<P1, P2, P3, P4, P5, R>(val p1: P1, val p2: P2, val p3: P3, val p4: P4, val p5: P5) : MemoizeKey<Function5<P1, P2, P3, P4, P5, R>, R> {
    override fun invoke(f: Function5<P1, P2, P3, P4, P5, R>): R = f.invoke(p1, p2, p3, p4, p5)
}
