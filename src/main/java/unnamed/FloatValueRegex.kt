package unnamed

/** The strings that Java's Double.valueOf parses, as its documentation gives them. */
internal object FloatValueRegex {
    /**
     * Meant for a whole-string match. "1e5", ".5f" and "0x1p3" match. "1e" does not, and a hex
     * value needs its p exponent.
     */
    val regex: Regex = run {
        val digits = "(\\p{Digit}+)"
        val hexDigits = "(\\p{XDigit}+)"
        val exponent = "[eE][+-]?$digits"
        val hexString = "(0[xX]$hexDigits(\\.)?)|(0[xX]$hexDigits?(\\.)$hexDigits)"
        val number = "($digits(\\.)?($digits?)($exponent)?)|(\\.($digits)($exponent)?)|(($hexString)[pP][+-]?$digits)"
        // Leading and trailing characters up to \x20 are allowed, as Double.valueOf trims them.
        Regex("[\\x00-\\x20]*[+-]?(NaN|Infinity|(($number)[fFdD]?))[\\x00-\\x20]*")
    }
}
