/*
 * Resolves theme attributes to a color value or a resource id and fetches the input method
 * service, with an extension form for calling on a Context.
 */
package com.torvifen.mc.common.android

import android.content.Context
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

@ColorInt
fun resolveColorAttribute(context: Context?, @AttrRes attrId: Int): Int {
    val theme = context?.theme
    val typedValue = TypedValue()
    // With a null context nothing is resolved, and the fresh TypedValue yields 0.
    theme?.resolveAttribute(attrId, typedValue, true)
    return typedValue.data
}

@DrawableRes
fun getAttributeResourceId(context: Context?, @AttrRes attrId: Int): Int {
    val theme = context?.theme
    val typedValue = TypedValue()
    theme?.resolveAttribute(attrId, typedValue, true)
    return typedValue.resourceId
}

fun Context.getInputMethodManager(): InputMethodManager? {
    return this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
}

/**
 * Both functions compile to static methods taking a Context and an int, so this JVM name keeps
 * them apart.
 */
@JvmName("resolveColorAttributeOf")
fun Context.resolveColorAttribute(@AttrRes attrId: Int): Int = resolveColorAttribute(this, attrId)
