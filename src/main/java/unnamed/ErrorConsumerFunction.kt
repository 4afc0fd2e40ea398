/*
 * Adapts a Java Consumer of Throwable into a Kotlin function type.
 */
package unnamed

import java.util.function.Consumer

class ErrorConsumerFunction(private val errorConsumer: Consumer<Throwable>) : (Throwable) -> Unit {

    override fun invoke(t: Throwable) = errorConsumer.accept(t)
}
