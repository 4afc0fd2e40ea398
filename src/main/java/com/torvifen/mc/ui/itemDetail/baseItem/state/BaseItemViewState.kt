/*
 * Immutable UI state for configuring an item before it is added to a cart. The constructor derives
 * the price, the visibility flags and the grouped, filtered option lists from the SKUs, SKU
 * options, free options and quantity. Methods never mutate the state; they return copies, so every
 * derived val is recomputed on each change. toggleSku and toggleSkuOptionValue keep SKU selection,
 * option-value selection and availability consistent with each other. setQuantity clamps the
 * quantity to the selected SKU's stock, and canConfirmBaseItem checks the result in a fixed order.
 */
package com.torvifen.mc.ui.itemDetail.baseItem.state

import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.common.toQuantityString
import com.torvifen.mc.model.mc.McOptionValueType
import com.torvifen.mc.model.mc.McSalesPointDetails
import com.torvifen.mc.model.mc.SkuOptionBinding
import com.torvifen.mc.model.mc.getPrice
import com.torvifen.mc.model.mc.item.ItemType
import com.torvifen.mc.ui.itemDetail.state.ItemData
import java.math.BigDecimal
import java.util.Locale

data class BaseItemViewState(
    val itemData: ItemData,
    val itemType: ItemType,
    val cartItemId: Long?,
    val courseId: CourseId?,
    val courseChoiceId: CourseChoiceId?,
    val salesPointData: McSalesPointDetails,
    val skuOptions: List<SkuOption>,
    val skus: List<Sku>,
    val options: List<Option>,
    val multiplier: Int,
    val qt: BigDecimal?,
    val addingToCart: Boolean,
    val optionValuesFilter: String?,
    val salesPointChanged: Boolean,
) {

    /**
     * singleOrNull yields null both when no SKU is selected and when several are; toggleSku and
     * toggleSkuOptionValue keep at most one selected.
     */
    val selectedSku: Sku? = skus.singleOrNull { it.selected }
    val selectedOptionValues: List<OptionValue> = options.flatMap { it.values.filter { it.selected } }
    /**
     * A null stock level counts as having stock, while zero or negative stock does not, so an item
     * whose SKUs all report 0 fails with StockFail.
     */
    val anySkuWithStock: Boolean = skus.any { it.skuStockLevel?.let { it > BigDecimal.ZERO } ?: true }
    /**
     * The selected SKU's price replaces the item price, getPrice applies the selected option
     * values, and the result is scaled by multiplier; if getPrice returns 2.50 and multiplier is
     * 3, price is 7.50.
     */
    val price: BigDecimal =
        getPrice(selectedSku?.price ?: itemData.itemPrice, selectedOptionValues = selectedOptionValues).multiply(
            BigDecimal.valueOf(multiplier.toLong())
        )

    /**
     * A zero quantity (of any scale, 0.00 included) is ignored, so the unit price is shown instead of 0.
     */
    val displayPrice: String = (qt?.takeUnless { it.signum() == 0 }?.let { price * it } ?: price).toPriceString()

    val detailEditOptionsVisible: Boolean = options.any()

    val detailSelectedOptionVisible: Boolean = options.any { it.values.any { it.selected } }

    val detailSkuOptionsVisible: Boolean = skuOptions.any()

    /**
     * True when some SKU has no binding for one of the SKU options, so choosing option values
     * alone cannot single that SKU out.
     */
    private val detailSkuOptionsIncomplete: Boolean =
        skus.any { sku ->
            skuOptions.any { opt ->
                sku.skuOptionBindings.none { it.optionId == opt.optionId }
            }
        }

    /**
     * The SKU list is also shown when two different SKUs are bound to exactly the same option
     * value ids (each set contains the other), e.g. two SKUs both bound to red and L, since
     * options cannot tell them apart.
     */
    val detailSkusVisible: Boolean = detailSkuOptionsIncomplete || skus.any { sku ->
        skus.filter { it.skuId != sku.skuId }.any { otherSku ->
            sku.skuOptionBindings.all { otherSku.skuOptionBindings.any { ob -> ob.optionValueId == it.optionValueId } } &&
                otherSku.skuOptionBindings.all { sku.skuOptionBindings.any { sob -> sob.optionValueId == it.optionValueId } }
        }
    }

    val detailDisplaySku: String? = selectedSku?.description

    val qtDisplay: String? = qt?.toQuantityString()

    /**
     * Groups are built in the fixed order positive, negative, neutral, and a type with no options
     * is dropped.
     */
    val optionsViewState: OptionsViewState = OptionsViewState(
        optionTypes = listOf(
            OptionsViewState.OptionType(
                type = McOptionValueType.POSITIVE,
                options = getOptionsByType(McOptionValueType.POSITIVE)
            ),
            OptionsViewState.OptionType(
                type = McOptionValueType.NEGATIVE,
                options = getOptionsByType(McOptionValueType.NEGATIVE)
            ),
            OptionsViewState.OptionType(
                type = McOptionValueType.NEUTRAL,
                options = getOptionsByType(McOptionValueType.NEUTRAL)
            )
        ).filter { it.options.any() }
    )

    /**
     * Matching is a case-insensitive substring test on displayValue using the default locale; a
     * null or blank filter keeps every value. Options left with no values are removed, but a type
     * group whose options all vanish stays in the list.
     */
    val filteredOptionsViewState: OptionsViewState = optionsViewState.copy(
        optionTypes = optionsViewState.optionTypes.map { optionType ->
            optionType.copy(
                options = optionType.options.map { option ->
                    option.copy(
                        values = option.values.filter { optionValue ->
                            optionValuesFilter.isNullOrBlank() || optionValue.displayValue.lowercase(Locale.getDefault()).contains(optionValuesFilter.lowercase(Locale.getDefault()))
                        }
                    )
                }.filter { it.values.any() }
            )
        }
    )


    val displayItemDescription: String =
        if (multiplier > 1) "${itemData.description} x $multiplier" else itemData.description

    /**
     * Order decides which failure is reported: stock first, then SKU, then quantity, then the
     * sales point limit. Quantity fails when it is null or above the selected SKU's stock;
     * compareTo ignores scale, so 5.00 against stock 5 passes, while 6 against 5 fails.
     */
    fun canConfirmBaseItem(): ConfirmBaseItemResult = when {
        !anySkuWithStock -> ConfirmBaseItemResult.StockFail
        selectedSku == null -> ConfirmBaseItemResult.SkuFail
        qt == null || (selectedSku.skuStockLevel != null && qt.compareTo(selectedSku.skuStockLevel) > 0) -> ConfirmBaseItemResult.QtFail
        salesPointData.documentsLimitExceeded == true -> ConfirmBaseItemResult.OrderLimitExceeded(salesPointData)
        else -> ConfirmBaseItemResult.Confirmed
    }

    fun setQuantity(qt: BigDecimal): BaseItemViewState =
        copy(
            qt = selectedSku?.skuStockLevel?.let {
                // Raises the quantity to at least 1, then caps it at stock; with stock 0.5 and
                // input 3 the result is 0.5, so stock below 1 wins over the lower bound.
                qt.max(BigDecimal.ONE).min(it)
            } ?: qt.max(BigDecimal.ONE)
        )

    /**
     * Only the value with the matching id flips; an unknown id returns an equal state.
     */
    fun toggleOptionValue(optionValueId: OptionValueId): BaseItemViewState {
        val newOptions = options.map { opt ->
            opt.copy(
                values = opt.values.map { optValue ->
                    optValue.copy(
                        selected = when {
                            optValue.optionValueId == optionValueId -> !optValue.selected
                            else -> optValue.selected
                        }
                    )
                }
            )
        }

        return copy(
            options = newOptions
        )
    }

    fun toggleSku(skuId: SkuId, selected: Boolean? = null): BaseItemViewState {
        val prevSelectedSkuId = selectedSku?.skuId
        // An unknown or duplicated SKU id leaves the state unchanged.
        val toggledSku = skus.singleOrNull { it.skuId == skuId } ?: return this
        val newSkus = skus.map {
            it.copy(
                selected = when (it.skuId) {
                    // An explicit selected forces the value, null flips it; every other SKU is
                    // deselected, which keeps selectedSku unambiguous.
                    toggledSku.skuId -> selected ?: !it.selected
                    else -> false
                }
            )
        }
        val newSelectedSku = newSkus.singleOrNull { it.selected }
        // With a SKU selected, SKU option values mirror its bindings; with none selected, all
        // values are cleared and marked available.
        val selectedSkuOptions =
            if (newSelectedSku != null) skuOptions.map { opt ->
                opt.copy(
                    values = opt.values.map { optValue ->
                        optValue.copy(
                            selected = newSelectedSku.skuOptionBindings.any { optValue.optionValueId == it.optionValueId }
                        )
                    }
                )
            }
            else {
                skuOptions.map { opt ->
                    opt.copy(
                        values = opt.values.map { optValue ->
                            optValue.copy(
                                selected = false,
                                available = true
                            )
                        }
                    )
                }
            }
        val newSkuOptions = selectedSkuOptions.updateAvailability(skus = newSkus)
        val selectedOptValues = selectedSkuOptions.getSelectedValueIds()
        // A SKU is available when it is bound to every selected value id; with nothing selected,
        // all on an empty list is true, so every SKU becomes available.
        val newSkuAvailabilities = newSkus.map { sku ->
            sku.copy(
                available = selectedOptValues.all {
                    it in sku.skuOptionBindings.map(SkuOptionBinding::optionValueId)
                }
            )
        }

        // The quantity is kept when the selection did not change (including none to none); a newly
        // selected SKU with negative stock gets 0, any other change resets it to 1.
        val newQt = when {
            prevSelectedSkuId == newSelectedSku?.skuId -> qt
            newSelectedSku?.skuStockLevel?.let { it < BigDecimal.ZERO } == true -> BigDecimal.ZERO
            else -> BigDecimal.ONE
        }

        return copy(
            skuOptions = newSkuOptions,
            skus = newSkuAvailabilities,
            qt = newQt,
        )
    }

    fun toggleSkuOptionValue(optionValueId: OptionValueId): BaseItemViewState {
        // Returns this unless exactly one SKU option owns the value id.
        val newSelectedSkuOption = skuOptions.singleOrNull { it.values.any { it.optionValueId == optionValueId } } ?: return this
        val newSelectedSkuOptionValue = newSelectedSkuOption.values.singleOrNull { it.optionValueId == optionValueId } ?: return this
        val newSkuOptions = skuOptions.map { option ->
            option.copy(
                values = option.values.map { value ->
                    value.copy(
                        selected = when {
                            // The clicked value flips and other values of the same option are
                            // cleared. Values of other options survive only if the clicked value
                            // was available before the toggle; otherwise they are cleared.
                            option.optionId == newSelectedSkuOption.optionId &&
                                value.optionValueId == optionValueId -> !value.selected
                            option.optionId != newSelectedSkuOption.optionId &&
                                newSelectedSkuOptionValue.available -> value.selected
                            else -> false
                        }
                    )
                }
            )
        }
        val selectedOptValues = newSkuOptions.getSelectedValueIds()

        // Any SKU selection is dropped here, so selectedSku becomes null until toggleSku is called
        // again.
        val newSkus = skus.map { sku ->
            sku.copy(
                selected = false,
                available = selectedOptValues.all { it in sku.skuOptionBindings.map(SkuOptionBinding::optionValueId) }
            )
        }

        return copy(
            skuOptions = newSkuOptions.updateAvailability(skus = skus),
            skus = newSkus
        )
    }
}
