package unnamed

import com.torvifen.mc.model.result.McResult


/** Applies [function] to the two bound values and the argument, wrapping the outcome in a [McResult]. */
class McResultWrapper(
    val function: Function3<Any?, Any?, Any?, Any?>,
    val first: Any?,
    val second: Any?
) : Function1<Any?, Any> {
    /**
     * The bound values go first and the argument last, in the order function expects.
     */
    override fun invoke(argument: Any?): Any {
        return McResult(function(first, second, argument))
    }
}
