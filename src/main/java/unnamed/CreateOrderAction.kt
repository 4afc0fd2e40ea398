/*
 * Turns an emitted Unit into a createOrder call on the fragment's view model and returns that
 * call's result.
 */
package unnamed

import com.torvifen.mc.ui.createOrder.CreateOrderFragment

import kotlin.jvm.functions.Function1

class CreateOrderAction(val createOrderFragment: CreateOrderFragment) :
    Function1<Unit, Any> {
    override fun invoke(unit: Unit): Any {
        return createOrderFragment.viewModel.createOrder()
    }
}
