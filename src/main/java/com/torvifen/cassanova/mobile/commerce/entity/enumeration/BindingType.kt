package com.torvifen.cassanova.mobile.commerce.entity.enumeration

/** How an option is bound to an item or category; only OPTIONAL options are offered as choices. */
enum class BindingType {
	/**
	 * A MANDATORY option is bound to the item or category without being offered as a choice.
	 */
	OPTIONAL,
	MANDATORY
}
