package unnamed

import com.torvifen.mc.model.local.ContentDb
import com.torvifen.mc.model.mc.OtherFeature
import com.torvifen.mc.model.result.toMcSuccess
import io.reactivex.functions.Function

object ContentListMapper : Function<List<ContentDb>, Any> {
    override fun apply(p0: List<ContentDb>): Any {
        // Entries without an id are dropped silently, so the result can be shorter than the input,
        // or empty.
        return p0.mapNotNull {
            it.id?.let { id ->
                OtherFeature.Content(
                    id,
                    it.title
                )
            }
        }.toMcSuccess()
    }

}
