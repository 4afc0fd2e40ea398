/*
 * Holds three shared RxJava mappers. Two of them turn a Throwable into an McResult error, and the
 * third maps ProductSearchDb rows to a success holding their text values.
 */
package unnamed

import com.torvifen.mc.model.local.ProductSearchDb
import com.torvifen.mc.model.result.toMcError
import com.torvifen.mc.model.result.toMcSuccess
import io.reactivex.functions.Function

class McResultMapper3(val kind: Int) : Function<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): Any? {
        // Kinds 0 and 1 run the same code; every kind above 1 takes the list branch.
        return when (kind) {
            0 -> (t as Throwable).toMcError()
            1 -> (t as Throwable).toMcError()
            else -> (t as List<ProductSearchDb>).map { it.text }.toMcSuccess()

        }
    }

    companion object {
        val itemErrorMapper = McResultMapper3(0)
        val throwableErrorMapper = McResultMapper3(1)
        val searchTextsToMcResult = McResultMapper3(2)
     }
}
