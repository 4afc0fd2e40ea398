package unnamed

import com.torvifen.mc.model.result.McResult


/** Applies [function] to the two bound values and the argument, wrapping the outcome in a [McResult]. */
class McResultWrapper(
    val function: Function3<Any?, Any?, Any?, Any?>,
    val p1: Any?,
    val p2: Any?
) : Function1<Any?, Any> {
    /**
     * The bound values go first and the argument last, in the order function expects.
     */
    override fun invoke(p3: Any?): Any {
        return McResult(this.function.invoke(this.p1, this.p2, p3))
    }
}
