package com.torvifen.mc.common

import com.torvifen.mc.model.result.McException

/** The value, which must be there: a missing one fails with [McException.NullField] named `name`. */
fun <T> requiredField(value: T?, name: String): T = value ?: throw McException.NullField(name)
