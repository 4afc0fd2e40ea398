/*
 * Joins strings, formats with a trimmed argument list, and registers an algorithm on a Bouncy
 * Castle provider under a key and object identifier.
 */
package unnamed

import kotlin.jvm.internal.Intrinsics
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider
import java.util.Arrays

fun concat(first: String, second: String, third: String): String = first + second + third

fun formatArgs(args: Array<Any?>, count: Int, format: String, nullMessage: String): String {
    // Only the first count arguments reach the format; Arrays.copyOf pads with nulls if count
    // exceeds args.size.
    val formatted = String.format(format, *Arrays.copyOf(args, count))
    Intrinsics.checkNotNullExpressionValue(formatted, nullMessage)
    return formatted
}

internal fun registerAlgorithm(
    classPrefix: String,
    className: String,
    provider: ConfigurableProvider,
    key: String,
    oid: ASN1ObjectIdentifier
) {
    provider.addAlgorithm(key, oid, classPrefix + className)
}
