package unnamed

import com.torvifen.mc.common.isValidEmail
import com.torvifen.mc.model.result.toMcError
import io.reactivex.functions.Function

@JvmField
val toMcErrorFirst = ResultValidationMapper(0)

@JvmField
val toMcErrorSecond = ResultValidationMapper(1)
class ResultValidationMapper(private val module: Int) : Function<Any, Any> {

    // Modules 0 and 1 do the same thing and turn a Throwable into an McError; any other module
    // checks a CharSequence as an email and returns a Boolean.
    override fun apply(t: Any): Any =
        when (module) {
            0 -> (t as Throwable).toMcError<Any>()
            1 -> (t as Throwable).toMcError<Any>()
            else -> (t as CharSequence).run { isValidEmail() }
        }

    companion object {
        @JvmField
        val emailValidator = ResultValidationMapper(2)
    }
}
