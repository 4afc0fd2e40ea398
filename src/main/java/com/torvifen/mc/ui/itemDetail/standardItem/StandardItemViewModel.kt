/*
 * Builds the item-detail view state for standard items and sends confirmed selections to the cart.
 * Item detail is loaded through McProductsRepository and mapped to a view state by
 * BaseItemStateMapper. On confirmation, the view state is turned into an upsert cart item and
 * passed back to the repository.
 */
package com.torvifen.mc.ui.itemDetail.standardItem

import com.torvifen.mc.common.rxjava2.justExceptionResult
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.model.mc.cart.CartItemQuantityCheck
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.repository.mc.McProductsRepository
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemParams
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemViewModel
import com.torvifen.mc.ui.itemDetail.baseItem.state.BaseItemViewState
import com.torvifen.mc.ui.itemDetail.baseItem.state.toUpsertStandardCartItem

import io.reactivex.Observable

import javax.inject.Inject

import unnamed.BaseItemStateMapper

class StandardItemViewModel @Inject constructor(
    private val repo: McProductsRepository
) : BaseItemViewModel() {
    override fun initializeViewStateSubject(params: BaseItemParams) {
        // Any other kind of params returns early, so viewStateSubject is not set here.
        if (params !is BaseItemParams.Standard) return
        viewStateSubject = ViewStateSubject(
            {
                repo.getItemDetailExtendedObservable(params.itemId, params.cartItemId)
                    .successMap(BaseItemStateMapper)
            },
            { loaded, _ -> loaded }
        )
    }

    override fun onBaseItemConfirmed(viewState: BaseItemViewState): Observable<McResult<CartItemQuantityCheck>> {
        // If the view state cannot be turned into a cart item, an exception result is returned and
        // the repository is never called.
        val cartItem = viewState.toUpsertStandardCartItem() ?: return justExceptionResult(Throwable("Invalid cart item"))
        return repo.upsertCartItemNotNullable(cartItem)
    }
}
