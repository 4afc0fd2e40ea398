package com.torvifen.mc.repository.mc

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

/** A day the sales point takes orders for, with the times still free that day. */
data class OrderDeliveryDay(val day: LocalDate, val times: List<LocalDateTime>)
