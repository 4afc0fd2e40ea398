@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.math.BigDecimal
import java.math.BigInteger
import java.math.MathContext

/**
 * Parses the string as a [BigDecimal] number and returns the result
 * or `null` if the string is not a valid representation of a number.
 */
@SinceKotlin("1.2")
public fun String.toBigDecimalOrNull(): BigDecimal? =
    try {
        // The regex check rejects strings that the BigDecimal constructor would not parse; the
        // catch covers whatever still slips through.
        if (FloatValueRegex.regex.matches(this)) BigDecimal(this) else null
    } catch (e: NumberFormatException) {
        null
    }

/**
 * Parses the string as a [BigInteger] number and returns the result
 * or `null` if the string is not a valid representation of a number.
 */
@SinceKotlin("1.2")
public fun String.toBigIntegerOrNull(): BigInteger? =
    toBigIntegerOrNull(10)

/**
 * Parses the string as a [Double] number and returns the result
 * or `null` if the string is not a valid representation of a number.
 */
@SinceKotlin("1.1")
public fun String.toDoubleOrNull(): Double? =
    try {
        if (FloatValueRegex.regex.matches(this)) toDouble() else null
    } catch (e: NumberFormatException) {
        null
    }

/**
 * Parses the string as a [Float] number and returns the result
 * or `null` if the string is not a valid representation of a number.
 */
@SinceKotlin("1.1")
public fun String.toFloatOrNull(): Float? =
    try {
        // Same as the Double version, with the Float conversion.
        if (FloatValueRegex.regex.matches(this)) toFloat() else null
    } catch (e: NumberFormatException) {
        null
    }

/**
 * Parses the string as a [BigInteger] number and returns the result
 * or `null` if the string is not a valid representation of number in the specified [radix].
 */
@SinceKotlin("1.2")
public fun String.toBigIntegerOrNull(radix: Int): BigInteger? {
    // Throws for a radix outside the supported range instead of returning null.
    checkRadix(radix)

    val length = this.length
    // An empty string gives null rather than throwing.
    if (length == 0) return null

    if (length == 1) {
        // A lone character must be a digit, so "-" by itself gives null.
        if (digitOf(this[0], radix) < 0) return null
    } else {
        // a leading minus sign is allowed when more characters follow
        val start = if (this[0] == '-') 1 else 0
        for (index in start until length) {
            if (digitOf(this[index], radix) < 0) return null
        }
    }

    // After the checks, every character except an optional leading minus is a digit in the radix,
    // so this constructor call does not throw on them.
    return BigInteger(this, checkRadix(radix))
}

/**
 * Parses the string as a [BigDecimal] number and returns the result
 * or `null` if the string is not a valid representation of a number.
 */
@SinceKotlin("1.2")
public fun String.toBigDecimalOrNull(mathContext: MathContext): BigDecimal? =
    try {
        // The math context controls rounding during parsing, so digits past its precision are
        // rounded away.
        if (FloatValueRegex.regex.matches(this)) BigDecimal(this, mathContext) else null
    } catch (e: NumberFormatException) {
        null
    }
