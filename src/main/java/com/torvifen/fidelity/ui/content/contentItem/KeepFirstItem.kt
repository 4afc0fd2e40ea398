/*
 * This merge function ignores its second item and always returns the first.
 */
package com.torvifen.fidelity.ui.content.contentItem

import com.torvifen.mc.model.mc.Content

internal object KeepFirstItem : ((Content.Item, Content.Item) -> Content.Item) {
    override fun invoke(first: Content.Item, second: Content.Item) = first
}
