package com.torvifen.cassanova.mobile.commerce.entity.impl

import com.torvifen.cassanova.mobile.commerce.entity.enumeration.BindingType
import com.torvifen.cassanova.mobile.commerce.entity.enumeration.OptionValueType

/** An option offered on an item or category. */
data class OptionBinding(
	val idOption: String? = null,
	val option: Option? = null,
	val bindingType: BindingType? = null,
	val position: Int? = null
)

/**
 * Only the option's description is kept, although OptionFields can also ask for min and max
 * quantity.
 */
data class Option(
	val description: String? = null
)

/** A value of an option offered on an item or category, with its price. */
data class OptionValueBinding(
	val idOptionValue: String? = null,
	val optionValue: OptionValue? = null,
	val prices: List<Price>? = null,
	val isDefault: Boolean? = null
)

/**
 * valueType is parsed into OptionValueType here, whereas BillItem keeps the same value as text.
 */
data class OptionValue(
	val idOption: String? = null,
	val value: String? = null,
	val valueType: OptionValueType? = null,
	val position: Int? = null
)
