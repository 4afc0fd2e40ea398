/*
 * Adapts a no-argument Kotlin function to an RxJava Action, discarding its result.
 */
package unnamed

import io.reactivex.functions.Action

class ActionInvoker<T : () -> O, O>(val f: T) : Action {

    override fun run() {
        f.invoke()
    }
}
