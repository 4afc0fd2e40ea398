/*
 * An RxJava consumer whose behaviour is fixed by kind at construction: kind 0 forwards a sales
 * point selection to a view holder, kind 1 clears an atomic flag and reports that loading stopped,
 * and any other kind unpacks a query result into the error and record callbacks. The constructor
 * stores its two untyped arguments in different fields for each kind, so accept reads only the
 * fields its own kind set.
 */
package unnamed

import com.torvifen.fidelity.ui.salesPoints.SalesPointViewHolder
import com.torvifen.fidelity.ui.salesPoints.SalesPointAdapterEvents
import com.torvifen.fidelity.ui.salesPoints.SalesPointsViewState
import com.torvifen.mc.model.result.McQueryResult

import io.reactivex.functions.Consumer

import java.util.concurrent.atomic.AtomicBoolean

class ResultConsumer2 : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            0 -> (holder as SalesPointViewHolder).onNext(
                SalesPointAdapterEvents.SelectItem(salesPoint as SalesPointsViewState.SalesPoint)
            )
            1 -> {
                (holder as AtomicBoolean).set(false)
                onStopLoading!!.invoke()
            }
            else -> {
                val result = value as McQueryResult<*>
                // An exception is reported first, but the records are still passed on afterwards,
                // even when the result carries an error.
                result.exception?.let { exception -> onError!!.invoke(exception) }
                onNext!!.invoke(result.records)
            }
        }
    }

    private var onNext : ((Any?) -> Unit)? = null
    private var holder: Any? = null
    private var salesPoint: Any? = null
    private var onStopLoading: (() -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null
    val kind: Int;

    @Suppress("UNCHECKED_CAST")
    constructor(arg0: Any?, arg1: Any?, kind: Int) {
        this.kind = kind;
        when(kind){
            0 -> {
                this.holder = arg0;
                this.salesPoint = arg1;
            }
            1 -> {
                this.holder = arg0;
                this.onStopLoading = arg1 as (() -> Unit)?;
            }
            else -> {
                this.onError = arg0 as ((Throwable) -> Unit)?;
                this.onNext = arg1 as ((Any?) -> Unit)?;
            }
        }
    }
}
