/*
 * Returns a new list holding the seed's ids followed by the given card id.
 */
package unnamed

class AppendToSeed(val seed: List<Long>) :
    (Long) -> List<Long> {

    override fun invoke(cardId: Long): List<Long> {
        return seed + cardId
    }

}
