package com.torvifen.mc.model.mc.item

import com.torvifen.mc.model.mc.McOptionValueType
import com.torvifen.mc.model.mc.OptionPrice

/** An option the customer may add to a product, e.g. extra toppings. */
data class Option(val id: String, val description: String, val position: Int?, val values: List<OptionValue>)

/**
 * optionId names the Option the value belongs to. isDefault marks its default value.
 */
data class OptionValue(
    val id: String,
    val optionId: String,
    val type: McOptionValueType,
    val description: String,
    val price: OptionPrice,
    val isDefault: Boolean,
    val position: Int?
)
