/*
 * Merge function for two category lists that returns the first list and ignores the second.
 */
package com.torvifen.mc.ui.products.categories

import com.torvifen.mc.model.mc.Category

object FirstOfPairSelector : (List<Category>, List<Category>) -> List<Category> {

    override fun invoke(first: List<Category>, second: List<Category>): List<Category> {
        return first
    }

}
