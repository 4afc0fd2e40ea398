/*
 * Holds one order form shared by the form screen and its pickers. Loading fetches the order
 * settings, then the sales point info, and builds the first state from the settings' address,
 * phone, name and lottery code. Every later change goes through updateViewState as a function of
 * the current state. Confirming sets showErrors and, only when the form is complete,
 * creatingOrder. createOrder then sends the form, turns the reply into a SuccessResult or an
 * ErrorResult, and shows that result once.
 */
package com.torvifen.mc.ui.createOrder

import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.CreateOrder
import com.torvifen.mc.model.mc.CreateOrderResult
import com.torvifen.mc.model.mc.PaymentType
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.mc.LotteryCodeValidator
import com.torvifen.mc.repository.mc.McCreateOrderRepository
import com.torvifen.mc.repository.mc.McProductsRepository
import com.torvifen.mc.singleton.getString
import com.torvifen.mc.ui.base.BaseViewModel
import com.torvifen.mc.ui.createOrder.viewState.CreateOrderViewState
import com.torvifen.mc.ui.createOrder.viewState.ErrorResult
import com.torvifen.mc.ui.createOrder.viewState.SuccessResult
import com.torvifen.mc.ui.createOrder.viewState.Table
import io.reactivex.Observable
import javax.inject.Inject

/**
 * The order form and the pickers it opens, which share it: the settings are loaded once (and on
 * refresh, keeping the user's choices); confirming checks the choices, then the form creates the
 * order.
 */
class CreateOrderViewModel @Inject constructor(
    private val repository: McCreateOrderRepository,
    private val productsRepository: McProductsRepository
) : BaseViewModel() {
    /**
     * On reload, the second lambda keeps the shown state and takes only settings from the loaded
     * one, so the sales point text and every choice stay as they were.
     */
    private val viewStateSubject = ViewStateSubject({ loadViewState() }) { loaded, shown -> shown.copy(settings = loaded.settings) }

    /** The form shown; the screens reading it open once it has loaded. */
    val viewState: CreateOrderViewState get() = requireNotNull(viewStateSubject.viewState)

    fun getViewState(): Observable<McViewStateResult<CreateOrderViewState>> = viewStateSubject.getViewState()

    /**
     * Settings and sales point are fetched in turn, and an error in either ends the stream as that
     * error. The single-choice copy reads the lists from the state built before it, which has no
     * delivery type yet, so cash at the table is never picked here. For example, settings allowing
     * only TABLE and only CASH_ON_TABLE give deliveryType TABLE and paymentType null.
     */
    private fun loadViewState(): Observable<McResult<CreateOrderViewState>> =
        repository.getCreateOrderSettings().successConcatMap { settings ->
            productsRepository.getSalesPointInfo().successMap { salesPoint ->
                CreateOrderViewState(
                    settings, salesPoint, null, settings.address, null, null, null, null, null,
                    settings.cellPhoneNumber, settings.customerName, null, settings.lotteryCode
                ).let { state ->
                    // A single choice is made for the user.
                    state.copy(
                        deliveryType = state.availableDeliveryTypes.singleOrNull()?.value,
                        paymentType = state.availablePaymentTypes.singleOrNull()?.value
                    )
                }
            }
        }

    fun refresh() {
        viewStateSubject.refresh().subscribe().thenDispose()
    }

    fun updateViewState(block: (CreateOrderViewState) -> CreateOrderViewState): Observable<McResult<Unit>> = viewStateSubject.update(block)

    /**
     * This is the fire-and-forget form of updateViewState used by the text fields; its result is
     * not observed.
     */
    private fun set(block: (CreateOrderViewState) -> CreateOrderViewState) {
        updateViewState(block).subscribe().thenDispose()
    }

    fun setPhoneNumber(phoneNumber: String) = set { it.copy(phoneNumber = phoneNumber) }

    /**
     * A blank code or note is stored as null, so createOrder sends none; phone and name are kept
     * as typed.
     */
    fun setLotteryCode(lotteryCode: String) = set { it.copy(lotteryCode = lotteryCode.ifBlank { null }) }

    fun setName(name: String) = set { it.copy(name = name) }

    fun setNote(note: String) = set { it.copy(note = note.ifBlank { null }) }

    /**
     * The whole text must match: an optional plus, then 6 to 20 digits or spaces, so "+39 333
     * 1234" passes and "12345" does not.
     */
    fun isValidPhoneNumber(phoneNumber: String): Boolean = PHONE_NUMBER.matches(phoneNumber)

    /**
     * Any exception thrown by the validator makes the code invalid.
     */
    fun isValidLotteryCode(lotteryCode: String): Boolean = runCatching { LotteryCodeValidator(lotteryCode)() }.isSuccess

    fun isValidName(name: String): Boolean = name.isNotBlank()

    /**
     * A note of up to 200 characters is valid, 200 included, and so is an empty one.
     */
    fun isValidNote(note: String): Boolean = note.length <= NOTE_LENGTH

    /** The table of a scanned QR code, null when the sales point has no such table. */
    fun handleQrTable(tableId: String): Observable<McResult<Table?>> =
        repository.getTableName(tableId).successMap { name -> name.value?.let { Table(tableId, it) } }

    /** Shows the errors of the missing choices, or starts creating the order when there are none. */
    fun confirmOrder(): Observable<McResult<Unit>> = updateViewState { state ->
        state.copy(showErrors = true).let { it.copy(creatingOrder = it.isComplete) }
    }

    /** Creates the order of the form; the result shows once (success, or an error the user is told of). */
    fun createOrder(): Observable<McResult<Unit>> {
        // With no loaded form there is nothing to send, so success is returned and no order is
        // made.
        val state = viewStateSubject.viewState ?: return justResult(Unit)
        // This throws if the payment or delivery type is missing, which confirmOrder's isComplete
        // rules out. Address, table and other destination are sent only when visible for the
        // delivery type, so a value left over from another type goes as null.
        val order = CreateOrder(
            state.settings.idSalesPoint, state.total, requireNotNull(state.paymentType), requireNotNull(state.deliveryType),
            state.deliveryTime, state.address.takeIf { state.addressVisible }, state.table?.id.takeIf { state.tableVisible },
            state.otherDestination.takeIf { state.otherDestinationVisible }, state.phoneNumber, state.name, state.note, state.lotteryCode,
            state.settings.carts
        )
        // creatingOrder is cleared before the request, and the reply is then mapped by
        // successResult. A failure that createOrderError recognises becomes MaxCapacityReached, or
        // ToCart with the server's message (empty when there is none). Any other failure is passed
        // on as McResult.Error.
        return updateViewState { it.copy(creatingOrder = false) }
            .successConcatMap { repository.createOrder(order) }
            .successConcatMap(::successResult)
            .concatMap { result ->
                result.fold({ error ->
                    repository.createOrderError(error)?.let { refused ->
                        if (refused.code == MAX_CAPACITY_REACHED) ErrorResult.MaxCapacityReached
                        else ErrorResult.ToCart(getString(R.string.order_to_cart_title), refused.message.orEmpty())
                    }?.let(::showResult) ?: Observable.just(McResult.Error(error))
                }) { success -> showResult(success) }
            }
    }

    /**
     * Cash payments finish at once. Online ones need the data to open the payment, and without it
     * the order shows PaymentError.
     */
    private fun successResult(result: CreateOrderResult): Observable<McResult<Any>> = when (result.paymentType) {
        PaymentType.CASH, PaymentType.CASH_ON_TABLE -> justResult(SuccessResult.Completed)
        PaymentType.STRIPE -> repository.getStripePublishableKey().successMap { key ->
            val secret = result.stripeClientSecret
            // The amount is sent in hundredths, so 12.34 becomes 1234. A third decimal is cut off
            // by toLong, so 12.345 also gives 1234.
            if (key.value != null && secret != null) SuccessResult.ToStripe(result.idSalesPoint, result.orderId, key.value, result.amount.movePointRight(2).toLong(), secret)
            else ErrorResult.PaymentError
        }
        PaymentType.TSPAY -> justResult(result.tspayLinkToSaveUrl?.let { SuccessResult.ToTsPay(result.idSalesPoint, result.orderId, it) } ?: ErrorResult.PaymentError)
    }

    /** Shows a result once: the form's next state no longer holds it. */
    private fun showResult(result: Any): Observable<McResult<Unit>> =
        updateViewState { it.copy(successResult = result as? SuccessResult, errorResult = result as? ErrorResult) }
            .successConcatMap { updateViewState { it.copy(successResult = null, errorResult = null) } }

    /**
     * The subject is released before the base class's own cleanup.
     */
    override fun onCleared() {
        viewStateSubject.onCleared()
        super.onCleared()
    }

    companion object {
        /**
         * A refused order whose code equals this gets MaxCapacityReached rather than ToCart.
         */
        const val MAX_CAPACITY_REACHED = "MAX_CAPACITY_REACHED"
        const val NOTE_LENGTH = 200
        private val PHONE_NUMBER = Regex("\\+?[0-9 ]{6,20}")
    }
}
