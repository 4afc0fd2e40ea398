/*
 * A singleton function that returns a CreateOrderError's rowNumbers unchanged.
 */
package unnamed

import com.torvifen.mc.model.mc.CreateOrderError

object RowNumbersSelector : (CreateOrderError) -> Any? {
    override fun invoke(e: CreateOrderError): Any? {
        return e.rowNumbers
    }
}
