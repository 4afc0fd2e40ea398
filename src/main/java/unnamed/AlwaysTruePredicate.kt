/*
 * A predicate on Unit that returns true for every call.
 */
package unnamed

@JvmField
val AlwaysTruePredicate = { _: Unit -> true }
