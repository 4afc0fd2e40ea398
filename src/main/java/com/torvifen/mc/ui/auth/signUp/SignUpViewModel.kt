/*
 * Gives the sign-up screen the app configuration's terms and privacy policy, and passes its email
 * and password to the common repository.
 */
package com.torvifen.mc.ui.auth.signUp

import androidx.lifecycle.ViewModel
import com.torvifen.mc.repository.mc.McCommonRepository
import javax.inject.Inject

class SignUpViewModel @Inject constructor(private val common: McCommonRepository) : ViewModel() {
    /**
     * A getter, so each read takes the configuration's current value.
     */
    val termsAndConditions get() = common.appConfiguration.termsAndConditions

    val privacyPolicy get() = common.appConfiguration.privacyPolicy

    fun signUp(email: String, password: String) = common.signUp(email, password)
}
