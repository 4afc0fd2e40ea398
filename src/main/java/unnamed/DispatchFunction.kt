/*
 * Maps each emitted value to the result of a single call on the captured target, so the stream
 * only acts as a trigger. The cast in each branch must match kind, or apply throws
 * ClassCastException.
 */
package unnamed

import com.torvifen.mc.repository.mc.McCommonRepository
import com.torvifen.mc.ui.auth.login.LoginFragment
import com.torvifen.mc.ui.deleteAccount.McDeleteAccountFragment
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemFragment
import com.torvifen.mc.ui.itemDetail.compositionItem.course.CourseFragment
import com.torvifen.mc.ui.orders.McOrdersFragment
import io.reactivex.functions.Function

// kind selects which captured target handles the emitted value
class DispatchFunction(val target: Any, val kind: Int) : Function<Any, Any?> {
    override fun apply(t: Any): Any? {
        return when (kind) {
            // Kinds 0 and 1 ignore the emitted value.
            0 -> (target as McCommonRepository).registerDeviceAndFcm()
            1 -> (target as LoginFragment).checkEmailTextView()
            // Kind 2, kind 3, kind 4 and the fallback all call through the fragment's viewModel
            // rather than the fragment itself.
            2 -> (target as McDeleteAccountFragment).viewModel.deleteAccount()
            3 -> (target as BaseItemFragment).viewModel.confirmBaseItem()
            4 -> (target as CourseFragment).viewModel.nextPage()
            else -> (target as McOrdersFragment).viewModel.clearTryIt()
        }
    }

}
