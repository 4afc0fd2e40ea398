/*
 * Typed navigation action from home to the contact dialog. The factory wraps the reason, and
 * getArguments stores it under the same "reason" key that HomeContactDialogArgs.fromBundle reads.
 */
package com.torvifen.fidelity.ui.home

import android.os.Bundle
import androidx.navigation.NavDirections
import com.torvifen.fidelity.R

/**
 * The private constructor leaves the companion factory as the only entry point.
 */
class HomeFragmentDirections private constructor() {
    companion object {
        fun actionHomeToContactDialog(reason: String): NavDirections = ActionHomeToContactDialog(
            reason
        )
    }
    
    class ActionHomeToContactDialog(
        val reason: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.actionHomeToContactDialog
        
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("reason", this.reason)
            return result
        }
        
        override fun toString(): String {
            return "ActionHomeToContactDialog(reason=$reason)"
        }
        
        /**
         * Equality and hashCode depend only on reason, so two actions with the same reason compare
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionHomeToContactDialog) return false
            
            if (reason != other.reason) return false
            
            return true
        }
        
        override fun hashCode(): Int {
            return reason.hashCode()
        }
    }
}
