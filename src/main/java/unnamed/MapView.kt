package unnamed

/** A read-only map over [map] whose [getOrImplicitDefault] gives a default for an absent key. */
interface MapView<K, V> : Map<K, V> {
    val map: Map<K, V>

    /**
     * Returns V, not V?, so an absent key still yields a value.
     */
    fun getOrImplicitDefault(key: K): V
}
