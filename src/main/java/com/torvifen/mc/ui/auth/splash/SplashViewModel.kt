package com.torvifen.mc.ui.auth.splash

import android.app.Application
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.ViewModel
import com.torvifen.mc.repository.mc.McCommonRepository
import javax.inject.Inject

/**
 * PackageInfoCompat gives the long version code on every platform level; it is cut to Int because
 * startApplication takes an Int.
 */
class SplashViewModel @Inject constructor(private val application: Application, private val common: McCommonRepository) : ViewModel() {
    /** Where the app starts, once the server has checked this version of the app and the session. */
    fun startApplication() = common.startApplication(
        PackageInfoCompat.getLongVersionCode(application.packageManager.getPackageInfo(application.packageName, 0)).toInt()
    )
}
