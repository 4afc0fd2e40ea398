/*
 * Shows one selectable value of a product feature as outlined text and reports clicks on it to the
 * adapter's event stream.
 */
package com.torvifen.mc.ui.productDetail.feature

import android.view.ViewGroup
import android.widget.TextView
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import com.torvifen.mc.ui.productDetail.ProductDetailViewState

class FeatureValueViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<FeatureValuesAdapter.Event>)
    : BaseItemViewHolder<ProductDetailViewState.FeatureValue, FeatureValuesAdapter.Event>(parent, R.layout.item_feature_value, adapterSubject) {

    override fun bind(item: ProductDetailViewState.FeatureValue, position: Int) {
        itemView.findViewById<TextView>(R.id.featureValueTextView).text = item.value

        // Selection takes priority over availability: a selected value gets the selected outline
        // even when it is unavailable, and only unselected, unavailable values get the dashed
        // outline.
        if (item.selected) {
            itemView.findViewById<TextView>(R.id.featureValueTextView).setBackgroundResource(R.drawable.bg_outlined_selected)
        } else if(item.available){
            itemView.findViewById<TextView>(R.id.featureValueTextView).setBackgroundResource(R.drawable.bg_outlined)
        } else {
            itemView.findViewById<TextView>(R.id.featureValueTextView).setBackgroundResource(R.drawable.bg_outlined_dashed)
        }


        itemView.findViewById<TextView>(R.id.featureValueTextView).throttleClicks().subscribe {
            // adapterPosition is read at click time, so it reflects the holder's current place in
            // the list rather than the position passed to bind.
            adapterEventPublishSubject.onNext(FeatureValuesAdapter.Event.Clicked(item, adapterPosition))
        }
    }
}
