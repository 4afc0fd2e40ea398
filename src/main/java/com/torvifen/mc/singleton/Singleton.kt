package com.torvifen.mc.singleton

import android.app.Application
import androidx.annotation.StringRes

/** The running app, set when it starts, for code that has no context of its own. */
lateinit var application: Application

/**
 * Fails with UninitializedPropertyAccessException if called before application is set.
 */
fun getString(@StringRes id: Int, vararg formatArgs: Any): String = application.getString(id, *formatArgs)
