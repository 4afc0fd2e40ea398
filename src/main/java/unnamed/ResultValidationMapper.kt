package unnamed

import com.torvifen.mc.common.isValidEmail
import com.torvifen.mc.model.result.toMcError
import io.reactivex.functions.Function

@JvmField
val toMcErrorFirst = ResultValidationMapper(0)

@JvmField
val toMcErrorSecond = ResultValidationMapper(1)
class ResultValidationMapper(private val kind: Int) : Function<Any, Any> {

    // Kinds 0 and 1 do the same thing and turn a Throwable into an McError; any other kind
    // checks a CharSequence as an email and returns a Boolean.
    override fun apply(t: Any): Any =
        when (kind) {
            0 -> (t as Throwable).toMcError<Any>()
            1 -> (t as Throwable).toMcError<Any>()
            else -> (t as CharSequence).run { isValidEmail() }
        }

    companion object {
        @JvmField
        val emailValidator = ResultValidationMapper(2)
    }
}
