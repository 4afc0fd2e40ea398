package com.torvifen.mc.common

import android.util.Patterns

/** True for text that has the shape of an email address. */
fun CharSequence?.isValidEmail(): Boolean = this != null && Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * True for null, "" and whitespace only, such as "  ".
 */
fun CharSequence?.isNullOrEmptyOrBlank(): Boolean = this == null || isBlank()
