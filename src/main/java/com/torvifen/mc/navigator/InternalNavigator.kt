package com.torvifen.mc.navigator

/**
 * A host of a navigation graph (the main activity, the main fragment): it tells its current
 * destination, where a screen lives in its graph, and goes there.
 */
interface InternalNavigator {
    /**
     * The id of the current destination in this host's graph, null when there is none.
     */
    fun currentDestination(): Int?

    /** The destination that shows the screen in this host's graph, null when it has none. */
    fun screenToDestination(screen: Screen): Int?

    fun navigate(screen: Screen)
}
