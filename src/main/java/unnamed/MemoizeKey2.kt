/*
 * A data-class key over two arguments, so equal pairs make equal keys; invoke applies f to them.
 */
package unnamed

@PublishedApi
internal data class MemoizeKey2<P1, P2, R> internal constructor(
    private val p1: P1,
    private val p2: P2
) : MemoizeKey<Any, R> {
    override fun invoke(f: Any): R = (f as (P1, P2) -> R).invoke(p1, p2)
}
