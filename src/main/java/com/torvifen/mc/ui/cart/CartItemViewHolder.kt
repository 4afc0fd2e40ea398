/*
 * Binds one cart row and turns taps and swipes on it into CartItemsAdapter events, sent through
 * onNext to the adapter's subject. bindCartItem fills the views inside foregroundLayout from a
 * CartItemViewState and decides which blocks show: the normal item block, the product-error
 * overlay, the changed-product block and the not-available block. Quantity and delete events carry
 * adapterPosition, read when the tap happens, while the detail events carry the item's API ids
 * captured at bind time.
 */
package com.torvifen.mc.ui.cart

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.common.toQuantityString
import com.torvifen.mc.common.android.ISwipingViewHolder
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import com.torvifen.mc.ui.cart.state.CartItemViewState

internal class CartItemViewHolder(parent: ViewGroup, subject: ISubjectAdapter<CartItemsAdapter.Event>) :
    BaseItemViewHolder<CartItemViewState, CartItemsAdapter.Event>(parent, R.layout.item_cart_item, subject), ISwipingViewHolder {

    /**
     * Each bind replaces the click listeners, so a recycled holder never keeps the previous item's
     * ids.
     */
    fun bindCartItem(item: CartItemViewState) {

        itemView.findViewById<FrameLayout>(R.id.foregroundLayout).run {

            // This block and the productErrorOverlayView are toggled in opposite ways by
            // hasProductError.
            findViewById<LinearLayout>(R.id.itemLinearLayout).visibility = if (!item.hasProductError) View.VISIBLE else View.GONE

            // A tap on the row sends both the item id and the cart line id, which the fragment
            // passes to openItemDetail.
            setOnClickListener { onNext(CartItemsAdapter.Event.ClickItem(item.item.itemIdApi, item.item.cartItemIdApi)) }
            findViewById<TextView>(R.id.descriptionTextView).text = item.item.displaySkuDescription
            findViewById<TextView>(R.id.optionsTextView).visibility = if (item.optionsVisible) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.optionsTextView).text = item.optionsDisplay
            findViewById<TextView>(R.id.quantityTextView).text = item.item.quantity.toQuantityString()
            // The position is read at click time, not bind time, so it stays current after rows
            // above this one are removed.
            findViewById<ImageButton>(R.id.decreaseImageButton).setOnClickListener { onNext(CartItemsAdapter.Event.DecreaseQuantity(adapterPosition)) }
            findViewById<ImageButton>(R.id.increaseImageButton).setOnClickListener { onNext(CartItemsAdapter.Event.IncreaseQuantity(adapterPosition)) }
            findViewById<TextView>(R.id.availabilityErrorTextView).visibility = if (item.cartAvailabilityErrorVisible) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.availabilityErrorTextView).text = item.cartAvailabilityErrorDisplay
            findViewById<TextView>(R.id.priceTextView).text = item.item.totalPrice.toPriceString()

            findViewById<View>(R.id.productErrorOverlayView).visibility = if (item.hasProductError) View.VISIBLE else View.GONE

            // This block shows when the product has changed; both its button and the block itself
            // send events by cart line id.
            findViewById<LinearLayout>(R.id.changedLinearLayout).visibility = if (item.item.productChanged) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.changedDescriptionTextView).text = item.item.displaySkuDescription
            // Emits DetailProduct with only the cart line id; the fragment sends this to
            // detailProduct.
            findViewById<Button>(R.id.changedButton).setOnClickListener { onNext(CartItemsAdapter.Event.DetailProduct(item.item.cartItemIdApi)) }
            findViewById<LinearLayout>(R.id.changedLinearLayout).setOnClickListener { onNext(CartItemsAdapter.Event.ClickItem(item.item.itemIdApi, item.item.cartItemIdApi)) }

            findViewById<LinearLayout>(R.id.notAvailableLinearLayout).visibility = if (item.item.productNotAvailable) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.notAvailableItemTextView).text = item.item.displaySkuDescription
            // For an unavailable product this button deletes the whole line, whatever its quantity.
            findViewById<Button>(R.id.notAvailableButton).setOnClickListener { onNext(CartItemsAdapter.Event.DeleteItemPosition(adapterPosition)) }
        }

    }

    /**
     * The position given here is ignored; handlers read adapterPosition when they fire.
     */
    override fun bind(item: CartItemViewState, position: Int) {
        bindCartItem(item)
    }

    /**
     * Every cart row can be swiped.
     */
    override fun swipeEnabled(): Boolean = true

    /**
     * Returns the same foregroundLayout that bindCartItem fills.
     */
    override fun getForegroundView(): View? = itemView.findViewById<FrameLayout>(R.id.foregroundLayout)

    /**
     * Uses the position it is given and emits the same delete event as the not-available button.
     */
    override fun onSwipe(position: Int) {
        onNext(CartItemsAdapter.Event.DeleteItemPosition(position))
    }

}
