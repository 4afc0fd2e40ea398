/*
 * Combines the password and email validity flags for sign-up, giving true only when both are true.
 */
package unnamed

import io.reactivex.functions.BiFunction

internal class SignUpValidityCombiner : BiFunction<Boolean, Boolean, Boolean> {
    companion object Factory {
        @JvmField
        val INSTANCE: SignUpValidityCombiner = SignUpValidityCombiner()
    }
    
    override fun apply(password: Boolean, email: Boolean): Boolean = email && password
}
