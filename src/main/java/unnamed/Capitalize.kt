package unnamed

import java.util.Locale

/** The text with its first letter in upper case, e.g. "size" gives "Size". */
fun String.capitalize(): String = replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
