/*
 * Delegates every map operation to the wrapped map and adds getOrCompute, which falls back to
 * defaultValue for absent keys.
 */
package unnamed

class DefaultMapImpl<K, V>(map: MutableMap<K, V>, val defaultValue: (key: K) -> V) : MutableKeyedMap<K, V> {

    override fun clear() = map.clear()
    override fun containsKey(key: K) = map.containsKey(key)
    override fun containsValue(value: V) = map.containsValue(value)
    override val entries get() = map.entries
    override fun equals(other: Any?) = map == other
    override fun get(key: K) = map[key]
    /**
     * containsKey separates a stored null from a missing key; the computed default is never
     * stored, so an empty map calls defaultValue again each time.
     */
    override fun getOrCompute(key: K): V = map[key].let { if (it != null || map.containsKey(key)) it as V else defaultValue(key) }
    override fun hashCode() = map.hashCode()
    override fun isEmpty() = map.isEmpty()
    override val keys get() = map.keys
    override fun put(key: K, value: V) = map.put(key, value)
    override fun putAll(from: Map<out K, V>) = map.putAll(from)
    override fun remove(key: K) = map.remove(key)
    override val size get() = map.size
    override fun toString() = map.toString()
    override val values get() = map.values
    override val map = map
}
