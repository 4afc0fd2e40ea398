/*
 * A shared function on Unit that does nothing, for callers that need some action.
 */
package unnamed

@JvmField
internal val NoOpUnitAction: (Unit) -> Unit = {}
