package com.torvifen.cassanova.mobile.commerce.entity.enumeration

/** The ways a sales point sells; each has its own price list. */
enum class SalesMode {
	/**
	 * A Price's salesMode says which of these lists it belongs to.
	 */
	DELIVERY,
	PICK_UP
}
