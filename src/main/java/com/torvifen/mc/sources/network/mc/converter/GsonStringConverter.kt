package com.torvifen.mc.sources.network.mc.converter

import com.google.gson.Gson
import retrofit2.Converter
import kotlin.jvm.Transient

class GsonStringConverter<T>(@Transient private val gson: Gson) : Converter<T, String> {
    /**
     * Serializing a string yields it wrapped in quotes; stripping one leading and trailing quote
     * turns "abc" into abc for use as a plain query value.
     */
    override fun convert(value: T): String = gson.toJson(value)
        .remove("\"")
}

// Strips the given string from both ends, but only when it is present at both the start and the end
private fun String.remove(string: String) = this
    .takeIf { it.startsWith(string) && it.endsWith(string) }
    ?.substring(string.length, length - string.length)
    ?: this
