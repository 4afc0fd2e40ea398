/*
 * Defines the pieces of an item detail state and the functions that build and read them.
 * baseItemViewStateFromProductDetail turns a loaded product detail into the first state by
 * choosing the SKU, the SKU option values bound to it and the option values to preselect.
 * updateAvailability marks which SKU option values still lead to some SKU, given the selections in
 * the other options. toUpsertStandardCartItem turns the state back into a cart line. The price and
 * stock strings of each Sku and OptionValue are computed once, when the object is created.
 */
package com.torvifen.mc.ui.itemDetail.baseItem.state

import com.torvifen.mc.model.mc.cart.CartItem
import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.common.toQuantityString
import com.torvifen.mc.model.mc.McOptionValueType
import com.torvifen.mc.model.mc.McSalesPointDetails
import com.torvifen.mc.model.mc.OptionPrice
import com.torvifen.mc.model.mc.PricedOption
import com.torvifen.mc.model.mc.ProductDetailExtended
import com.torvifen.mc.model.mc.SkuOptionBinding
import com.torvifen.mc.model.mc.cart.CartItemQuantityCheck
import com.torvifen.mc.model.mc.item.ItemType
import com.torvifen.mc.ui.itemDetail.state.ItemData
import java.math.BigDecimal

typealias CourseId = String
typealias CourseChoiceId = String
typealias OptionValueId = String
typealias SkuId = String

data class SkuOption(val optionId: String, val optionDescription: String, val values: List<SkuOptionValue>)

data class SkuOptionValue(val optionValueId: OptionValueId, val value: String, val selected: Boolean, val available: Boolean)

data class Sku(
    val skuId: SkuId,
    val description: String,
    val skuStockLevel: BigDecimal?,
    val price: BigDecimal,
    val selected: Boolean,
    val available: Boolean,
    val skuOptionBindings: List<SkuOptionBinding>,
) {
    /**
     * Empty when the stock level is unknown.
     */
    val displayStockLevel: String = skuStockLevel?.toQuantityString() ?: ""
    val displayPrice: String = price.toPriceString()
}

data class Option(val optionId: String, val description: String, val values: List<OptionValue>)

data class OptionValue(
    val optionValueId: OptionValueId,
    val type: McOptionValueType,
    val displayValue: String,
    override val price: OptionPrice,
    val selected: Boolean,
) : PricedOption {
    /**
     * A zero absolute price shows nothing. A percentage is always shown with a percent sign, even
     * when it is zero.
     */
    val displayPrice: String = when (price) {
        is OptionPrice.Absolute -> price.price.takeIf { it.signum() != 0 }?.toPriceString() ?: ""
        is OptionPrice.Percentage -> "${price.percentage.toQuantityString()} %"
    }
}

data class OptionsViewState(val optionTypes: List<OptionType>) {
    data class OptionType(val type: McOptionValueType, val options: List<Option>) {
        val optionType: McOptionValueType = type
        /**
         * Sums selected values over all options of this type. For example, options with one and
         * two selected values give 3.
         */
        val selectedCount: Int = options.sumOf { option -> option.values.count { it.selected } }
    }
}

sealed class ConfirmBaseItemResult {
    data class OrderLimitExceeded(val salesPointDetails: McSalesPointDetails) : ConfirmBaseItemResult()
    object QtFail : ConfirmBaseItemResult()
    object SkuFail : ConfirmBaseItemResult()
    object StockFail : ConfirmBaseItemResult()
    data class CartStockFail(val cartItemQuantityCheck: CartItemQuantityCheck) : ConfirmBaseItemResult()
    object Confirmed : ConfirmBaseItemResult()
    data class AddToBagResult(val cartItemQuantityCheck: CartItemQuantityCheck) : ConfirmBaseItemResult()
}


/** The options whose values are of this type, each with only those values. */
fun BaseItemViewState.getOptionsByType(type: McOptionValueType): List<Option> =
    options.map { option -> option.copy(values = option.values.filter { it.type == type }) }.filter { it.values.any() }

/**
 * Keeps option order; an option with nothing selected adds no ids.
 */
fun List<SkuOption>.getSelectedValueIds(): List<OptionValueId> = flatMap { option -> option.values.filter { it.selected }.map { it.optionValueId } }

/**
 * A value is available when some SKU has it together with the values selected in the other
 * options.
 */
fun List<SkuOption>.updateAvailability(skus: List<Sku>): List<SkuOption> = map { option ->
    val otherSelected = filter { it.optionId != option.optionId }.getSelectedValueIds()
    option.copy(values = option.values.map { value ->
        val ids = (otherSelected + value.optionValueId)
        // The ids are the other options' selections plus this value, and the value is available
        // when one SKU binds all of them. Example: with M selected, and SKUs (M, Red) and (L,
        // Blue), Red is available and Blue is not; M and L both are, because the size option's own
        // selection is left out. With no SKUs nothing is available.
        value.copy(available = skus.any { sku -> ids.all { id -> sku.skuOptionBindings.any { it.optionValueId == id } } })
    })
}

/**
 * The detail as first shown: a cart line's SKU, options and quantity when one is edited,
 * otherwise the default option values, the only SKU when there is one, and quantity one.
 */
fun baseItemViewStateFromProductDetail(detail: ProductDetailExtended): BaseItemViewState {
    val product = detail.productDetail
    // A cart line's SKU comes first. Otherwise a SKU is preselected only when the product has
    // exactly one, and none is preselected when there are none or several.
    val selectedSkuId = detail.cartSkuId ?: product.skus.singleOrNull()?.id
    val skus = product.skus.map { sku ->
        Sku(sku.id, sku.getDisplayDescription(), sku.stockLevel, sku.price, sku.id == selectedSkuId, true, sku.skuOptionBindings)
    }
    // With no selected SKU the list is empty, so no SKU option value starts selected.
    val selectedBindings = skus.singleOrNull { it.selected }?.skuOptionBindings.orEmpty()
    val skuOptions = product.skuOptions.map { option ->
        SkuOption(option.id, option.description, option.values.map { value ->
            SkuOptionValue(value.id, value.description, selectedBindings.any { it.optionValueId == value.id }, true)
        })
    }.updateAvailability(skus)
    val options = product.options.map { option ->
        Option(option.id, option.description, option.values.map { value ->
            val selected = if (detail.cartItemId != null) value.id in detail.cartOptionValueIds else value.isDefault
            OptionValue(value.id, value.type, value.description, value.price, selected)
        })
    }
    // Quantity falls back to one and the item price to zero when the detail has none.
    return BaseItemViewState(
        itemData = ItemData(product.itemId, product.itemImagesUrls, product.itemDescription, product.itemDescriptionExtended, product.soldByWeight, product.price ?: BigDecimal.ZERO,
            product.categoryId, product.departmentId, product.taxId),
        itemType = product.itemType,
        cartItemId = detail.cartItemId,
        courseId = product.courseId,
        courseChoiceId = null,
        salesPointData = detail.salesPointDetails,
        skuOptions = skuOptions,
        skus = skus,
        options = options,
        multiplier = product.multiplier,
        qt = detail.cartQuantity ?: BigDecimal.ONE,
        addingToCart = false,
        optionValuesFilter = null,
        salesPointChanged = detail.salesPointChanged,
    )
}

/** The cart line of this standard item, or null without a SKU or a quantity. */
fun BaseItemViewState.toUpsertStandardCartItem(): CartItem? {
    // No line can be written without a SKU or a quantity, so callers get null and must handle it.
    val sku = selectedSku ?: return null
    val quantity = qt ?: return null
    // A line not yet in the cart is sent with id 0. The selected option values are converted to
    // the cart model's OptionValue with their ids, types, labels and prices.
    return CartItem.from(
        ItemType.STANDARD, cartItemId ?: 0, itemData.categoryId, itemData.itemId, sku.skuId, itemData.description, sku.description,
        itemData.soldByWeight, itemData.imagesUrls.firstOrNull(), itemData.taxId, itemData.departmentId, sku.skuStockLevel, false, false,
        sku.price, null, quantity,
        selectedOptionValues.map { com.torvifen.mc.model.mc.cart.OptionValue(it.optionValueId, it.type, it.displayValue, it.price) },
        emptyList(), emptyList(), multiplier
    )
}
