/*
 * Loads sales point details from the repository configuration; the id must be a Number and is
 * converted to Long.
 */
package unnamed

import com.torvifen.mc.repository.mc.McProductsRepository

class SalesPointDetailLoader(private val repository: McProductsRepository) : Function1<Any, Any> {
    override fun invoke(salesPointId: Any): Any = repository.configuration.getSalesPointDetails((salesPointId as Number).toLong())
}
