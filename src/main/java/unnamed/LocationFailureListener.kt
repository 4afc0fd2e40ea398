/*
 * Turns a location task failure into an error value sent with onNext rather than onError, so
 * subscribers get it as an ordinary item; it then completes the stream and stops location
 * requests.
 */
package unnamed

import com.google.android.gms.tasks.OnFailureListener
import com.torvifen.mc.common.rxjava2.LocationSubject
import com.torvifen.mc.model.result.toMcError
import io.reactivex.ObservableEmitter

class LocationFailureListener(private val emitter: ObservableEmitter<Any>, private val locationSubject: LocationSubject) : OnFailureListener {

    override fun onFailure(e: Exception) {
        emitter.run {
            onNext(e.toMcError<Any>())
            onComplete()

            locationSubject.run { stopLocationRequest() }
        }
    }

}
