/*
 * Wraps one optional WorkingPeriodSlotFields value under slots, null by default.
 */
package com.torvifen.cassanova.mobile.commerce.entity.impl

data class WorkingPeriodsAvailableResponseFields(
	val slots: WorkingPeriodSlotFields? = null
)
