/*
 * Reducer for lists of Long values. A success is cast to Long and passed to AppendToSeed with the
 * list, and that output is copied into a new mutable list. An error goes to SeedOnErrorFunction
 * built from the current list.
 */
package unnamed

import com.torvifen.mc.model.result.McResult
import io.reactivex.functions.BiFunction

object FoldResultsIntoList : BiFunction<MutableList<Any>, McResult<Any>, MutableList<Any>?> {

    override fun apply(
        data: MutableList<Any>,
        it: McResult<Any>
    ): MutableList<Any> =
        it.fold(SeedOnErrorFunction(data)) { AppendToSeed(data as List<Long>)(it as Long).toMutableList<Any>() }
}
