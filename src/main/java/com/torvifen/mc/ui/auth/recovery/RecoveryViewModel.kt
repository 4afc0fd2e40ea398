/*
 * Passes the email for password recovery to the common repository and returns its result as is.
 */
package com.torvifen.mc.ui.auth.recovery

import androidx.lifecycle.ViewModel
import com.torvifen.mc.repository.mc.McCommonRepository
import javax.inject.Inject

class RecoveryViewModel @Inject constructor(private val common: McCommonRepository) : ViewModel() {
    fun recoveryPassword(email: String) = common.recoverPassword(email)
}
