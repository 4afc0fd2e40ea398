/*
 * Holds the navigation directions out of the login screen. The reset password direction carries an
 * Int code, and the registration direction carries no arguments.
 */
package com.torvifen.mc.ui.auth.login

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.torvifen.mc.core.R

/**
 * The private constructor leaves the companion's factories as the only way in.
 */
class LoginFragmentDirections private constructor() {
    companion object {
        fun actionLoginFragmentToResetPasswordFragment(code: Int): NavDirections = ActionLoginFragmentToResetPasswordFragment(code)

        fun actionLoginFragmentToRegistrationFragment(): NavDirections = ActionOnlyNavDirections(R.id.actionLoginFragmentToRegistrationFragment)
    }

    data class ActionLoginFragmentToResetPasswordFragment(val code: Int) : NavDirections {
        override fun getActionId(): Int = R.id.actionLoginFragmentToResetPasswordFragment

        /**
         * Each call builds a new Bundle with the code under the key "code".
         */
        override fun getArguments(): Bundle = Bundle().apply { putInt("code", code) }
    }
}
