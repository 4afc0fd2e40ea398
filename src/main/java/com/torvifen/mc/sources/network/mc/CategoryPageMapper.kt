package com.torvifen.mc.sources.network.mc

import com.torvifen.mc.model.mc.Category
import com.torvifen.cassanova.mobile.commerce.entity.impl.Category as CategoryEntity

/** A server category as the catalogue shows it; null, and so left out, without id or description. */
class CategoryPageMapper private constructor() : (CategoryEntity) -> Category? {
    override fun invoke(category: CategoryEntity): Category? {
        // imageUrl may be null. Only id and description are required.
        return Category(category.id ?: return null, category.description ?: return null, category.imageUrl)
    }

    companion object {
        /**
         * Holds no state, so one shared instance serves every caller.
         */
        val instance = CategoryPageMapper()
    }
}
