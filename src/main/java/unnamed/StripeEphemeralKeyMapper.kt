package unnamed

import com.torvifen.mc.repository.mc.McProfileRepository
import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.ResponseBody

/** The Stripe ephemeral key of the customer at the sales point received, for Stripe's API version. */
class StripeEphemeralKeyMapper(private val repository: McProfileRepository, private val apiVersion: String) : Function<Long, Observable<ResponseBody>> {
    /**
     * The body is passed on unread; whoever reads it must also close it, as OkHttp requires.
     */
    override fun apply(salesPointId: Long): Observable<ResponseBody> = repository.network.profile.getStripeEphemeralKey(salesPointId, apiVersion)
}
