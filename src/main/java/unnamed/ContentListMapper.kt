/*
 * Rx mapper that turns a content list into a success result of OtherFeature.Content entries.
 */
package unnamed

import com.torvifen.mc.model.mc.Content
import com.torvifen.mc.model.mc.OtherFeature
import com.torvifen.mc.model.result.toMcSuccess
import io.reactivex.functions.Function

object ContentListMapper : Function<List<Content>, Any> {
    override fun apply(contents: List<Content>): Any {
        return contents.mapNotNull {
            // Entries without an id are dropped, so a list where no item has an id still yields an
            // empty success result.
            it.id?.let { id ->
                OtherFeature.Content(
                    id,
                    it.title
                )
            }
        }.toMcSuccess()
    }

}
