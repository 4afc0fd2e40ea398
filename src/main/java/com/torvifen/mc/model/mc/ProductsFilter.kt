package com.torvifen.mc.model.mc

/** The catalogue's filter: a category, text the description is to contain, or both. */
data class ProductsFilter(val categoryId: String?, val query: String?)
