/*
 * Merges two order details by always keeping the first one.
 */
package unnamed

import com.torvifen.mc.model.mc.McOrderDetail

object KeepFirstSelector : Function2<McOrderDetail, McOrderDetail, McOrderDetail> {
    override fun invoke(detail: McOrderDetail, other: McOrderDetail): McOrderDetail = detail
}
