package com.torvifen.mc.ui.productDetail

import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.common.toQuantityString
import com.torvifen.mc.model.mc.McOptionValueType
import com.torvifen.mc.model.mc.OptionPrice
import com.torvifen.mc.model.mc.ProductDetailExtended
import com.torvifen.mc.model.mc.getPrice
import com.torvifen.mc.model.mc.item.ProductDetail
import com.torvifen.mc.ui.productDetail.option.OptionsViewState
import java.math.BigDecimal
import java.util.Locale
import com.torvifen.mc.model.mc.cart.OptionValue as CartOptionValue

/** The product shown by the detail, with the chosen SKU and quantity. */
data class ProductDetailViewState(
    val productDetail: ProductDetail,
    val selectedSkuId: String?,
    val qt: BigDecimal?,
    val salesPointChanged: Boolean = false,
    val addingToCart: Boolean = false,
    val salesPointDetails: SalesPointDetails? = null,
    val paymentMethodId: String? = null,
    val selectedFeatureValueIds: Map<String, String> = emptyMap(),
    val selectedOptionValueIds: List<String> = emptyList(),
    val optionValuesFilter: String? = null
) {
    val description: String get() = productDetail.itemDescription
    val descriptionExtended: String? get() = productDetail.itemDescriptionExtended
    val imagesUrls: List<String> get() = productDetail.itemImagesUrls
    val soldByWeight: Boolean get() = productDetail.soldByWeight
    /**
     * Null when selectedSkuId is null or matches no SKU.
     */
    val selectedSku: Sku? get() = skus.firstOrNull { it.selected }

    val skus: List<Sku>
        get() = productDetail.skus.map { sku ->
            Sku(sku.id, sku.getDisplayDescription(), sku.stockLevel?.toQuantityString() ?: "", sku.price.toPriceString(), sku.stockLevel,
                sku.price, sku.id == selectedSkuId, sku.stockLevel == null || sku.stockLevel > BigDecimal.ZERO)
        }

    /** The feature values chosen (option id to value id), else those of the chosen SKU. */
    private val selectedValueIds: Map<String, String>
        get() = selectedFeatureValueIds.ifEmpty {
            // When no feature value has been picked yet, the chosen SKU's bindings are used, so
            // picking a SKU from the list also marks its values.
            productDetail.skus.firstOrNull { it.id == selectedSkuId }?.skuOptionBindings?.associate { it.optionId to it.optionValueId } ?: emptyMap()
        }

    /** A value is available when a SKU in stock has it along with the values chosen for the other features. */
    val features: List<Feature>
        get() = productDetail.skuOptions.map { option ->
            Feature(option.description, option.values.map { value ->
                FeatureValue(option.id, value.id, value.description, selectedValueIds[option.id] == value.id, skus.any { sku ->
                    sku.available && (selectedValueIds + (option.id to value.id)).all { (optionId, valueId) -> hasValue(sku.id, optionId, valueId) }
                })
            })
        }

    private fun hasValue(skuId: String, optionId: String, valueId: String) =
        productDetail.skus.first { it.id == skuId }.skuOptionBindings.any { it.optionId == optionId && it.optionValueId == valueId }

    /** Chooses the value (or drops it when chosen); the SKU is the one having all the values chosen. */
    fun selectFeatureValue(value: FeatureValue): ProductDetailViewState {
        val values = if (selectedValueIds[value.optionId] == value.id) selectedValueIds - value.optionId else selectedValueIds + (value.optionId to value.id)
        // A SKU is chosen only when every option has a value and exactly one SKU binds them all.
        // With two options but only Color chosen, or with two matching SKUs, selectedSkuId becomes
        // null.
        val sku = productDetail.skus.singleOrNull { sku -> values.size == productDetail.skuOptions.size && values.all { (optionId, valueId) -> hasValue(sku.id, optionId, valueId) } }
        return copy(selectedFeatureValueIds = values, selectedSkuId = sku?.id)
    }

    /** Chooses the SKU, with its feature values. */
    fun selectSku(skuId: String): ProductDetailViewState =
        copy(selectedSkuId = skuId, selectedFeatureValueIds = productDetail.skus.first { it.id == skuId }.skuOptionBindings.associate { it.optionId to it.optionValueId })

    /** The product's options, each with its values, those chosen flagged. */
    val options: List<Option> get() = productDetail.options.map { option -> Option(option.description, option.values.map(::toOptionValue)) }

    private fun toOptionValue(value: com.torvifen.mc.model.mc.item.OptionValue) =
        OptionValue(value.id, value.description, value.price.toDisplayPrice(), value.id in selectedOptionValueIds)

    val selectedOptionValues: List<OptionValue> get() = options.flatMap { it.values }.filter { it.selected }

    /** The option values chosen, as the cart line keeps them. */
    val selectedCartOptionValues: List<CartOptionValue>
        get() = productDetail.options.flatMap { it.values }.filter { it.id in selectedOptionValueIds }.map { CartOptionValue(it.id, it.type, it.description, it.price) }

    /** The options by type of value (additions, removals, choices), types without values left out. */
    val optionsViewState: OptionsViewState
        get() = OptionsViewState(McOptionValueType.values().map { type -> OptionsViewState.OptionType(type, getOptionsByType(type)) }.filter { it.options.any() })

    /** The options whose values hold the search text, options left without values dropped. */
    val filteredOptionsViewState: OptionsViewState
        get() = OptionsViewState(optionsViewState.optionTypes.map { optionType ->
            optionType.copy(options = optionType.options.map { option ->
                option.copy(values = option.values.filter { optionValuesFilter.isNullOrBlank() || it.displayValue.lowercase(Locale.getDefault()).contains(optionValuesFilter.lowercase(Locale.getDefault())) })
            }.filter { it.values.any() })
        })

    private fun getOptionsByType(type: McOptionValueType): List<Option> = productDetail.options
        .map { option -> Option(option.description, option.values.filter { it.type == type }.map(::toOptionValue)) }
        .filter { it.values.any() }

    /** Chooses the option value, or drops it when chosen. */
    fun toggleOptionValue(optionValueId: String): ProductDetailViewState =
        selectOptionValue(optionValueId, optionValueId !in selectedOptionValueIds)

    fun selectOptionValue(optionValueId: String, selected: Boolean): ProductDetailViewState =
        copy(selectedOptionValueIds = if (selected) (selectedOptionValueIds + optionValueId).distinct() else selectedOptionValueIds - optionValueId)

    /** The unit price (the SKU's, else the product's) with the option values chosen, times the quantity. */
    val displayTotalPrice: String
        get() = getPrice((selectedSku?.price ?: productDetail.price) ?: BigDecimal.ZERO, selectedCartOptionValues).multiply(qt ?: BigDecimal.ONE).toPriceString()
    val detailEditOptionsVisible: Boolean get() = productDetail.options.any()
    val detailSelectedOptionVisible: Boolean get() = selectedOptionValues.any()
    val detailFeaturesVisible: Boolean get() = features.any()
    /**
     * The SKU list is shown only when there is more than one SKU to pick from.
     */
    val detailSkusVisible: Boolean get() = productDetail.skus.size > 1
    val detailDisplaySku: String get() = selectedSku?.description ?: ""
    val qtDisplay: String get() = qt?.toQuantityString() ?: ""

    data class Sku(val id: String, val description: String, val displayStockLevel: String, val displayPrice: String, val stockLevel: BigDecimal?,
                   val price: BigDecimal, val selected: Boolean, val available: Boolean)

    data class Feature(val optionDescription: String, val values: List<FeatureValue>)

    data class FeatureValue(val optionId: String, val id: String, val value: String, val selected: Boolean, val available: Boolean)

    data class Option(val optionDescription: String, val values: List<OptionValue>)

    data class OptionValue(val id: String, val displayValue: String, val displayPrice: String, val selected: Boolean)

    data class SalesPointDetails(val name: String, val phone: String?, val maximumBillItemQuantityAllowed: Int?)

    /** What stops an add to the cart, or CAN_ADD. */
    sealed class Check {
        object NO_STOCK : Check()
        object NO_SKU : Check()
        object NO_QT : Check()
        /**
         * Carries the sales point whose limit was reached.
         */
        data class ORDER_LIMIT(val salesPointDetails: SalesPointDetails) : Check()
        object CAN_ADD : Check()
    }

    companion object {
        private fun OptionPrice.toDisplayPrice(): String = when (this) {
            is OptionPrice.Absolute -> price.toPriceString()
            is OptionPrice.Percentage -> "${percentage.toPlainString()} %"
        }

        /** A product with a single SKU has it chosen; the quantity starts at one piece. */
        fun fromProductDetail(productDetail: ProductDetail) = ProductDetailViewState(
            productDetail, productDetail.skus.singleOrNull()?.id, if (productDetail.soldByWeight) null else BigDecimal.ONE
        )

        /** The product with the cart line edited, if any: its SKU, quantity and option values. */
        fun fromProductDetail(productDetail: ProductDetailExtended) = fromProductDetail(productDetail.productDetail).let { state ->
            state.copy(selectedSkuId = productDetail.cartSkuId ?: state.selectedSkuId, qt = productDetail.cartQuantity ?: state.qt,
                selectedOptionValueIds = productDetail.cartOptionValueIds, salesPointChanged = productDetail.salesPointChanged)
        }
    }
}
