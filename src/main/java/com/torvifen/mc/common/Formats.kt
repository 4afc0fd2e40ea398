package com.torvifen.mc.common

import java.math.BigDecimal
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/** "25.00 €"; empty for no amount. */
fun BigDecimal?.toPriceString(): String = if (this == null) "" else String.format(Locale.getDefault(), "%.2f €", this)

/** The date in the user's short form; empty for no date. */
fun DateTime?.displayShortDate(): String = if (this == null) "" else DateTimeFormat.shortDate().print(this)

/** The HTML as a page whose pictures fit `width` pixels (the whole width when not yet measured). */
fun String.addHtmlStyle(width: Int): String =
    "<html><head><style>body{margin:0;} img{max-width:${if (width > 0) "${width}px" else "100%"};height:auto;}</style></head><body>$this</body></html>"

/** A quantity without trailing zeros ("2", "0.5"). */
fun BigDecimal.toQuantityString(): String = stripTrailingZeros().toPlainString()
