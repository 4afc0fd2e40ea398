/*
 * A SwipeRefreshLayout whose spinner colour is set in both constructors from the theme's
 * colorSecondary attribute.
 */
package com.torvifen.mc.common.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvifen.mc.common.android.resolveColorAttribute
import com.torvifen.mc.core.R

class RefreshSpinner : SwipeRefreshLayout {
    constructor(context: Context) : super(context) {
        // The same colour is passed twice, so the progress animation cycles through only one
        // colour.
        setColorSchemeColors(resolveColorAttribute(context, R.attr.colorSecondary), resolveColorAttribute(context, R.attr.colorSecondary))
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setColorSchemeColors(resolveColorAttribute(context, R.attr.colorSecondary), resolveColorAttribute(context, R.attr.colorSecondary))
    }
}
