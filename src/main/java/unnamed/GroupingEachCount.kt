/*
 * Counts the elements for each key of a Grouping into a new mutable map.
 */
package unnamed

import kotlin.collections.Grouping

@SinceKotlin(version = "1.1")
fun <T, K> Grouping<T, K>.eachCount(): Map<K, Int> {
    val result = mutableMapOf<K, Int>()
    val iterator = sourceIterator()
    while (iterator.hasNext()) {
        val key = keyOf(iterator.next())
        // An absent key starts at 0, so the keys a, b, a give a=2 and b=1.
        result.put(key, result.getOrElse(key, { 0 }) + 1)
    }
    return result
}
