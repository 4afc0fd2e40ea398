package com.torvifen.mc.common

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/** The date alone, in the device's short form. */
fun DateTime.displayShortDate(): String = DateTimeFormat.shortDate().print(this)
