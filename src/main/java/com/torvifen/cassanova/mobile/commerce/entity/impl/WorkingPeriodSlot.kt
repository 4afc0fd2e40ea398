package com.torvifen.cassanova.mobile.commerce.entity.impl

/** A time an order can be delivered at: from (a local date and time) to the slot's end. */
data class WorkingPeriodSlot(
	val from: String? = null,
	val to: String? = null
)

/**
 * Selects which of a slot's two ends the server sends.
 */
data class WorkingPeriodSlotFields(
	val from: Boolean? = null,
	val to: Boolean? = null
)
