package unnamed

/** The base that [Comparisons] extends. */
open class ComparisonsBase
