/*
 * Holds an optional list of working period slots, null when absent.
 */
package com.torvifen.cassanova.mobile.commerce.entity.impl

data class WorkingPeriodsAvailableResponse(
	val slots: List<WorkingPeriodSlot>? = null
)
