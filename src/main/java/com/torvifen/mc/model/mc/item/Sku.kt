/*
 * Describes a sellable variant, and derives its price and display text from its fields.
 */
package com.torvifen.mc.model.mc.item

import com.torvifen.mc.model.mc.SkuOptionBinding
import java.math.BigDecimal

data class Sku(val id: String, val description: String, val baseSkuPrice: BigDecimal,
               val componentSkuPrice: BigDecimal?, val stockLevel: BigDecimal?,
               val skuOptionBindings: List<SkuOptionBinding>, val multiplier: Int){

    /**
     * A non-null component price overrides the base price.
     */
    val price: BigDecimal get() = componentSkuPrice ?: baseSkuPrice

    /**
     * A multiplier of 3 turns "Bolt" into "Bolt x 3"; a multiplier of 1 or less leaves the text
     * unchanged.
     */
    fun getDisplayDescription(): String =
            if(multiplier > 1){
                "$description x $multiplier"
            }else {
                description
            }
}
