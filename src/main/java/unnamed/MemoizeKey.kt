package unnamed

import kotlin.jvm.functions.Function1

/** A call's arguments kept as a memo key; invoking it applies them to the function `f`. */
interface MemoizeKey<F, R> {
    fun invoke(f: F): R
}

/** The one-argument memo key, whose function may give null. */
interface MemoizeKey3<P1, R> {
    /**
     * Both the function's result and the memo's result may be null.
     */
    fun invoke(f: Function1<P1, R?>): R?
}
