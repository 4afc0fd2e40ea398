/*
 * A predicate that accepts every Throwable; INSTANCE is a shared object that can be reused.
 */
package unnamed

class ThrowableAlwaysTrue : (Throwable) -> Boolean {
    override fun invoke(throwable: Throwable) = true

    companion object {
        @JvmField
        val INSTANCE = ThrowableAlwaysTrue()
    }
}
