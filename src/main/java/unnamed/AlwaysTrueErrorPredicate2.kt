/*
 * Error predicate that accepts every Throwable, returning true unconditionally.
 */
package unnamed

object AlwaysTrueErrorPredicate2 : (Throwable) -> Boolean{

    override fun invoke(it: Throwable): Boolean =true
}
