package com.torvifen.mc.ui.products.products

import androidx.recyclerview.widget.GridLayoutManager

/** Each product takes one of the grid's two columns. */
class ProductsSpanSizeLookup(private val fragment: ProductsFragment) : GridLayoutManager.SpanSizeLookup() {
    /**
     * No position spans the full width, not even a loading row.
     */
    override fun getSpanSize(position: Int) = 1
}
