package com.torvifen.fidelity.ui.news

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.torvifen.fidelity.R

/** The news screens (bottom and other) open the sales point filter by this action. */
class NewsFragmentDirections private constructor() {
    /**
     * The constructor is private, so the action is reached only through the companion.
     */
    companion object {
        fun actionNewsToNewsFilter(): NavDirections = ActionOnlyNavDirections(R.id.actionNewsToNewsFilter)
    }
}
