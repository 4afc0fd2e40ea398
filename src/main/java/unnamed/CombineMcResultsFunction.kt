/*
 * Function that takes a Result value and folds three McResults, plus two fixed values, into a new
 * McResult through the combine callback. It starts with the first result.
 */
package unnamed

import com.torvifen.mc.model.result.McResult

class CombineMcResultsFunction<Result: Any, First: Any, Second: Any, Third: Any, Fourth: Any, Fifth: Any>(
    private val firstResult: McResult<First>,
    private val secondResult: McResult<Second>,
    private val thirdResult: McResult<Third>,
    private val combine: (First, Second, Third, Fourth, Fifth, Result) -> Result,
    private val fourth: Fourth,
    private val fifth: Fifth
) : (Result) -> McResult<Result> {

    /**
     * If firstResult is an error, fold gives it to McErrorIdentityFunction. Otherwise the success
     * value goes to CombineRemainingResultsFunction, together with the other results, the extras
     * and result1.
     */
    override fun invoke(result1: Result): McResult<Result> =
        firstResult.fold(
            McErrorIdentityFunction,
            CombineRemainingResultsFunction(
                secondResult,
                thirdResult,
                combine,
                fourth,
                fifth,
                result1
            )
        )
}
