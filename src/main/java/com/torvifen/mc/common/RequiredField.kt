package com.torvifen.mc.common

import com.torvifen.mc.model.result.McException

/** The value, which the server must send; a missing one fails with McException.NullField. */
fun <T> T?.requiredField(name: String): T = this ?: throw McException.NullField(name)
