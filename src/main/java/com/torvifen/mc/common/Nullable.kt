package com.torvifen.mc.common

/** A value that may be null, for streams, which cannot carry null. */
data class Nullable<T>(val value: T?)
