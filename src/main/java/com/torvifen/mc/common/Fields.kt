package com.torvifen.mc.common

import com.torvifen.mc.model.result.McException

/** This value; fails with [McException.NullField] naming the field when it is null. */
fun <T> T?.requiredField(name: String): T = this ?: throw McException.NullField(name)
