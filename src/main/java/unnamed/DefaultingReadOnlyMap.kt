/*
 * Wraps a map in a read-only view that passes every call to the wrapped map. getOrImplicitDefault
 * is the only call that falls back to the default function for a missing key.
 */
package unnamed

class DefaultingReadOnlyMap<K, V>(override val map: Map<K, V>, private val default: (key: K) -> V) : MapView<K, V> {

    override fun getOrImplicitDefault(key: K): V {
        val value = map[key]
        // A null from map[key] can mean the key is absent or is mapped to null. containsKey tells
        // them apart, so a stored null is returned as is and does not trigger the default.
        if (value == null && !map.containsKey(key)) {
            return default.invoke(key)
        }

        @Suppress("UNCHECKED_CAST")
        return value as V
    }

    /**
     * Unlike getOrImplicitDefault, this never applies the default.
     */
    override fun get(key: K): V? {
        return map[key]
    }

    override val size: Int get() = map.size

    override fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    override fun containsKey(key: K): Boolean {
        return map.containsKey(key)
    }

    override val entries: Set<Map.Entry<K, V>> get() = map.entries

    override val keys: Set<K> get() = map.keys

    override val values: Collection<V> get() = map.values

    override fun containsValue(value: V): Boolean {
        return map.containsValue(value)
    }

    /**
     * Equality and hash come from the wrapped map alone, so the default function plays no part in
     * them.
     */
    override fun equals(other: Any?): Boolean {
        return map.equals(other)
    }

    override fun hashCode(): Int {
        return map.hashCode()
    }

    override fun toString(): String {
        return map.toString()
    }
}
