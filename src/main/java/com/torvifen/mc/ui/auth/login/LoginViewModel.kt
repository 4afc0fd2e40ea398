/*
 * Passes the login screen's email and password to the common repository and returns its result
 * unchanged.
 */
package com.torvifen.mc.ui.auth.login

import androidx.lifecycle.ViewModel
import com.torvifen.mc.repository.mc.McCommonRepository
import javax.inject.Inject

class LoginViewModel @Inject constructor(private val common: McCommonRepository) : ViewModel() {
    fun login(email: String, password: String) = common.login(email, password)
}
