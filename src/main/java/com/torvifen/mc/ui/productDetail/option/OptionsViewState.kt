/*
 * Groups options by value type; each group's selectedCount sums its selected values, e.g. options
 * with 1 and 2 selected give 3.
 */
package com.torvifen.mc.ui.productDetail.option

import com.torvifen.mc.model.mc.McOptionValueType
import com.torvifen.mc.ui.productDetail.ProductDetailViewState

data class OptionsViewState(
    val optionTypes: List<OptionType>
){
    data class OptionType(val optionType: McOptionValueType, val options: List<ProductDetailViewState.Option>){
        val selectedCount = options.map { it.values.count { it.selected } }.sum()
    }
}
