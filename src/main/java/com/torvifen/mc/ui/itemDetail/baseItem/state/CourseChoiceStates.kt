package com.torvifen.mc.ui.itemDetail.baseItem.state

import com.torvifen.mc.model.mc.ProductDetailExtended
import com.torvifen.mc.model.mc.cart.CartItem
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.state.CompositionViewState

/**
 * The detail of a course's choice: as a new choice (courseChoiceId null), or with the SKU, option
 * values and quantity of the choice courseChoiceId of the composition.
 */
fun baseItemViewStateFromProductDetail(
    detail: ProductDetailExtended,
    compositionViewState: CompositionViewState,
    courseId: CourseId,
    courseChoiceId: CourseChoiceId?
): BaseItemViewState {
    // This is null for a new choice, an unknown course, or an unknown choice id. The detail then
    // starts with nothing from a cart line.
    val choice = compositionViewState.courses.firstOrNull { it.id == courseId }?.choices?.firstOrNull { it.id == courseChoiceId }?.cartItem
    // The choice's line fills the cart fields, so the shared builder preselects its SKU, values
    // and quantity. cartItemId is then cleared, and courseChoiceId is kept only when the choice
    // was found, so an unknown id becomes a new choice.
    return baseItemViewStateFromProductDetail(
        detail.copy(cartItemId = choice?.id, cartQuantity = choice?.quantity, cartOptionValueIds = choice?.optionValues?.map { it.optionValueId }.orEmpty(), cartSkuId = choice?.skuId)
    ).copy(cartItemId = null, courseId = courseId, courseChoiceId = choice?.let { courseChoiceId })
}

/** The line of this course choice inside its menu or composition, or null without a SKU or a quantity. */
fun BaseItemViewState.toUpsertCourseChoiceCartItem(): CartItem? {
    val sku = selectedSku ?: return null
    val quantity = qt ?: return null
    // The id is 0, as for a new line. The choice goes inside the composition's line.
    return CartItem.from(
        itemType, 0, itemData.categoryId, itemData.itemId, sku.skuId, itemData.description, sku.description,
        itemData.soldByWeight, itemData.imagesUrls.firstOrNull(), itemData.taxId, itemData.departmentId, sku.skuStockLevel, false, false,
        sku.price, null, quantity,
        selectedOptionValues.map { com.torvifen.mc.model.mc.cart.OptionValue(it.optionValueId, it.type, it.displayValue, it.price) },
        emptyList(), emptyList(), multiplier
    )
}
