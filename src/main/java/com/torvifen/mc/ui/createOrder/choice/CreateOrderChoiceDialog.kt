/*
 * Gives the order form's pickers a common base: each subclass lists its choices from the shared
 * form state and says how a chosen value changes that state. While the dialog is resumed, it
 * redraws its list on every new state. A tap goes through the adapter to onItemSelected, which
 * applies choose via updateViewState. DayDialog can hand over to time selection by setting
 * selectingDeliveryTime, which TimeDialog clears when a time is chosen or on back.
 */
package com.torvifen.mc.ui.createOrder.choice

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.PaymentType
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.repository.mc.OrderDeliveryDay
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import com.torvifen.mc.ui.createOrder.CreateOrderViewModel
import com.torvifen.mc.ui.createOrder.viewState.Choice
import com.torvifen.mc.ui.createOrder.viewState.CreateOrderViewState
import com.torvifen.mc.ui.dialog.SelectionDialog
import io.reactivex.Observable
import kotlinx.android.synthetic.main.item_selection.view.*
import org.joda.time.LocalDateTime

/** The choices of a picker of the order form; a tap sends the choice. */
class ChoiceAdapter<T> : BaseAdapter<Choice<T>, Choice<T>>() {
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<Choice<T>, Choice<T>> = ChoiceViewHolder(parent, this)

    /**
     * Rows match by value, so a change of the selected flag redraws the row rather than replacing
     * it.
     */
    override fun areItemsTheSame(oldItem: Choice<T>, newItem: Choice<T>): Boolean = oldItem.value == newItem.value
}

class ChoiceViewHolder<T>(parent: ViewGroup, adapterSubject: ISubjectAdapter<Choice<T>>) :
    BaseItemViewHolder<Choice<T>, Choice<T>>(parent, R.layout.item_selection, adapterSubject) {
    override fun bind(item: Choice<T>, position: Int) {
        // The whole row is the tap target, and a tap sends its choice to the adapter's subject.
        itemView.linearLayout.setOnClickListener { onNext(item) }
        itemView.textView.text = item.displayType
        // Only the chosen row shows the check.
        itemView.imageButton.visibility = if (item.selected) View.VISIBLE else View.GONE
    }
}

/** A picker of the order form over the form's shared state: tapping a choice makes it and closes the picker. */
abstract class CreateOrderChoiceDialog<T> : SelectionDialog<Choice<T>>(ChoiceAdapter()) {
    protected lateinit var viewModel: CreateOrderViewModel

    abstract fun choices(viewState: CreateOrderViewState): List<Choice<T>>

    abstract fun choose(viewState: CreateOrderViewState, value: T): CreateOrderViewState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel comes from the createOrderNavigation graph, so every picker edits the same
        // form state.
        viewModel = getNavigationHostViewModel(R.id.createOrderNavigation, CreateOrderViewModel::class)
    }

    override fun onResume() {
        super.onResume()
        // This subscribes on each resume, so the list follows changes made while the picker is
        // open, such as the selected flag moving to another row.
        viewModel.getViewState().observeOn(AppScheduler.main).subscribeViewStateThenDispose { adapter.updateItems(choices(it)) }
    }

    override fun onItemSelected(item: Choice<T>): Observable<McResult<Unit>> = viewModel.updateViewState { choose(it, item.value) }

    /**
     * The choice is already applied on tap, so the button adds nothing.
     */
    override fun onPositiveButtonClick(): Observable<McResult<Unit>> = justResult(Unit)
}

class PaymentTypeDialog : CreateOrderChoiceDialog<PaymentType>() {
    override fun dialogTitle(): String = getString(R.string.order_payment)

    /**
     * Cash at the table is listed only while the delivery type is TABLE.
     */
    override fun choices(viewState: CreateOrderViewState) = viewState.availablePaymentTypes

    override fun choose(viewState: CreateOrderViewState, value: PaymentType) = viewState.copy(paymentType = value)
}

/** The day; when the user came for the time, the time picker follows. */
class DayDialog : CreateOrderChoiceDialog<OrderDeliveryDay>() {
    /**
     * This is false when the dialog was opened without arguments.
     */
    private val selectingTime: Boolean get() = arguments?.getBoolean(SELECTING_TIME) ?: false

    override fun dialogTitle(): String = getString(R.string.order_day)

    override fun choices(viewState: CreateOrderViewState) = viewState.availableDays

    /**
     * Times belong to a day, so the chosen time is kept only when the same day is picked again;
     * picking another day clears it.
     */
    override fun choose(viewState: CreateOrderViewState, value: OrderDeliveryDay) = viewState.copy(
        deliveryDay = value,
        deliveryTime = viewState.deliveryTime.takeIf { value == viewState.deliveryDay },
        selectingDeliveryTime = selectingTime
    )

    companion object {
        const val SELECTING_TIME = "selectingTime"
    }
}

class TimeDialog : CreateOrderChoiceDialog<LocalDateTime>() {
    override fun dialogTitle(): String = getString(R.string.order_time)

    override fun choices(viewState: CreateOrderViewState) = viewState.availableTimes

    override fun choose(viewState: CreateOrderViewState, value: LocalDateTime) = viewState.copy(deliveryTime = value, selectingDeliveryTime = false)

    /**
     * Backing out clears selectingDeliveryTime, just as choosing a time does.
     */
    override fun onBackPressedDismiss(): Observable<McResult<Unit>> = viewModel.updateViewState { it.copy(selectingDeliveryTime = false) }
}
