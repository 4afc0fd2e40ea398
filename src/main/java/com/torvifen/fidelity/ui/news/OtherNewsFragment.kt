package com.torvifen.fidelity.ui.news

/**
 * Reached from the other menu, so it has a back arrow.
 */
class OtherNewsFragment : NewsFragment() {

    /**
     * A constant, since this screen is always entered from another one.
     */
    override val backNavigationVisible: Boolean
        get() = true
}
