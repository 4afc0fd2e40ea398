package com.torvifen.mc.sources.network.mc

import com.torvifen.cassanova.mobile.commerce.entity.impl.Item
import com.torvifen.mc.model.mapping.toCourseChoiceProductDetail
import com.torvifen.mc.model.mc.item.ProductDetail

/** A choice of compositionItem's course; null, and so left out of the page, when it cannot be one. */
class ItemCourseChoicesMapper(private val compositionItem: Item) : (Item) -> ProductDetail? {
    /**
     * Null when toCourseChoiceProductDetail gives nothing for this composition.
     */
    override fun invoke(item: Item): ProductDetail? = item.toCourseChoiceProductDetail(compositionItem)
}

/** Like ItemCourseChoicesMapper, for the one choice asked for: an item that cannot be one fails the stream. */
class ItemCourseChoiceMapper(private val compositionItem: Item) : (Item) -> ProductDetail {
    /**
     * Throwing inside the mapping step sends the error down the stream instead of dropping the
     * item.
     */
    override fun invoke(item: Item): ProductDetail =
        item.toCourseChoiceProductDetail(compositionItem) ?: throw Throwable("Invalid course choice")
}
