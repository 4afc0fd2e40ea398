package unnamed

/** A mutable map over [map] whose [getOrCompute] gives a computed value for an absent key. */
interface MutableKeyedMap<K, V> : MutableMap<K, V> {
    val map: MutableMap<K, V>

    /**
     * Returns V, not V?, so an absent key still yields a value.
     */
    fun getOrCompute(key: K): V
}
