/*
 * Uses a swipe-to-refresh layout purely as a loading indicator tinted with the theme's
 * colorSecondary. Swiping stays disabled whenever it is idle; setLoading turns the indicator on
 * and off, and isLoading reports its state.
 */
package com.torvifen.mc.common.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvifen.mc.common.android.resolveColorAttribute
import com.torvifen.mc.core.R

class LoadingSpinner : SwipeRefreshLayout {
    constructor(context: Context) : super(context) {
        isRefreshing = false
        isEnabled = false
        setColorSchemeColors(
            resolveColorAttribute(getContext(), R.attr.colorSecondary),
            resolveColorAttribute(getContext(), R.attr.colorSecondary)
        )
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isRefreshing = false
        isEnabled = false
        setColorSchemeColors(
            resolveColorAttribute(getContext(), R.attr.colorSecondary),
            resolveColorAttribute(getContext(), R.attr.colorSecondary)
        )
    }

    fun setLoading(loading: Boolean) {
        if (loading) {
            // It is enabled only while loading, so the user cannot pull to refresh at other times.
            this.isEnabled = true
            this.isRefreshing = true
        } else {
            this.isRefreshing = false
            this.isEnabled = false
        }
    }

    fun isLoading(): Boolean {
        // Both must be true; a refreshing state left on while disabled counts as not loading.
        return this.isEnabled && this.isRefreshing
    }
}
