/*
 * News screen variant that never shows toolbar back navigation.
 */
package com.torvifen.fidelity.ui.news

class BottomNewsFragment : NewsFragment() {

    override val backNavigationVisible: Boolean
        get() = false
}
