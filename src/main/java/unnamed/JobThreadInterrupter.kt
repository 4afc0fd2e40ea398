/*
 * Interrupts the thread that created it once the job is cancelling. A CAS on _state orders
 * interruption against disposal. Call register before blocking work and dispose afterwards, on
 * that same thread. invoke itself is the job's completion handler.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job

class JobThreadInterrupter(val job: Job) : (Throwable?) -> Unit {
    /**
     * Captured at construction, so this is the thread that invoke interrupts.
     */
    private val thread = Thread.currentThread()
    private var disposableHandle: DisposableHandle? = null
    // 0: waiting, 1: disposed, 2: interrupting, 3: interrupted
    @Volatile
    private var _state = 0

    fun register() {
        // With invokeImmediately true, a job that is already cancelling runs invoke here, so the
        // state may already be 2 or 3.
        disposableHandle = job.invokeOnCompletion(true, true, this)
        while (true) {
            val state = _state
            when (state) {
                0 -> if (STATE_UPDATER.compareAndSet(this, state, 0)) {
                    return
                }
                2, 3 -> return
                else -> throwIllegalState(state)
            }
        }
    }

    fun dispose() {
        while (true) {
            val state = _state
            when (state) {
                0 ->
                    if (STATE_UPDATER.compareAndSet(this, state, 1)) {
                        val handle = disposableHandle
                        if (handle != null) {
                            handle.dispose()
                        }
                        return
                    }
                // State 2 means invoke sits between its CAS and setting 3, so the loop spins until
                // the interrupt has been delivered.
                2 -> {
                }
                3 -> {
                    // Clears the pending interrupt flag on the calling thread, so the interrupt
                    // does not leak past dispose.
                    Thread.interrupted()
                    return
                }
                else -> throwIllegalState(state)
            }
        }
    }

    override operator fun invoke(cause: Throwable?) {
        while (true) {
            val state = _state
            when (state) {
                0 ->
                    if (STATE_UPDATER.compareAndSet(this, state, 2)) {
                        // While the state is 2, dispose waits instead of returning before the
                        // interrupt lands.
                        thread.interrupt()
                        this._state = 3
                        return
                    }
                1, 2, 3 -> return
                else -> throwIllegalState(state)
            }
        }
    }

    fun throwIllegalState(state: Int): Nothing {
        throw IllegalStateException("Illegal state $state")
    }

    companion object {
        /**
         * The field updater needs _state to be a volatile Int field with exactly that name.
         */
        private val STATE_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(
                JobThreadInterrupter::class.java, "_state"
            )
    }
}
