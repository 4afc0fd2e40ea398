package com.torvifen.cassanova.mobile.commerce.entity.enumeration

/** Whether an option value adds to, takes from or only describes the product. */
enum class OptionValueType {
	/**
	 * A value's type is kept in OptionValue.valueType.
	 */
	POSITIVE,
	NEGATIVE,
	NEUTRAL
}
