/*
 * Maps commerce `Item` entities into `ProductDetail` models of four kinds: a plain item, a menu, a
 * composition, and an item offered as a course choice inside a menu or composition. Each public
 * extension returns null when the item's menu/composition flags don't fit its kind or when a
 * required field is missing, so a caller can try them in turn. The private helpers derive skus,
 * sku options, optional options and courses from the same `Item`. Sku prices are looked up by sku
 * id in one list made of the item's own prices followed by every sku's prices. No state is shared
 * between calls.
 */
package com.torvifen.mc.model.mapping

import com.torvifen.cassanova.mobile.commerce.entity.enumeration.BindingType
import com.torvifen.cassanova.mobile.commerce.entity.impl.CourseChoice
import com.torvifen.cassanova.mobile.commerce.entity.impl.Item
import com.torvifen.cassanova.mobile.commerce.entity.impl.OptionBinding
import com.torvifen.cassanova.mobile.commerce.entity.impl.OptionValueBinding
import com.torvifen.mc.model.mc.OptionPrice
import com.torvifen.mc.model.mc.SkuOptionBinding
import com.torvifen.mc.model.mc.item.Course
import com.torvifen.mc.model.mc.item.Option
import com.torvifen.mc.model.mc.item.OptionValue
import com.torvifen.mc.model.mc.item.ProductDetail
import com.torvifen.mc.model.mc.item.Sku
import com.torvifen.mc.model.mc.item.SkuOption
import com.torvifen.mc.model.mc.item.SkuOptionValue
import com.torvifen.mc.model.mc.item.compositionCourseChoiceProductDetail
import com.torvifen.mc.model.mc.item.compositionProductDetail
import com.torvifen.mc.model.mc.item.compositionSku
import com.torvifen.mc.model.mc.item.courseChoiceSku
import com.torvifen.mc.model.mc.item.menuCourseChoiceProductDetail
import com.torvifen.mc.model.mc.item.menuProductDetail
import com.torvifen.mc.model.mc.item.menuSku
import com.torvifen.mc.model.mc.item.standardProductDetail
import com.torvifen.mc.model.mc.item.standardSku

import java.math.BigDecimal

/**
 * Only items not flagged as menu or composition qualify. The first missing id, category,
 * department, department tax, description, price list or resolvable price returns null, while
 * images, options and skus fall back to empty lists.
 */
fun Item.toStandardProductDetail(): ProductDetail? {
    // A null flag passes, since only an explicit true rejects.
    if (this.menu == true || this.composition == true) return null

    val itemId = this.id ?: return null
    val itemIdCategory = this.idCategory ?: return null
    val idDepartment = this.idDepartment ?: return null
    val idTax = this.department?.idTax ?: return null
    val description = this.description ?: return null
    val descriptionExtended = this.descriptionExtended
    // Images whose URL can't be resolved are dropped one by one instead of failing the whole item.
    val imageUrls = this.itemImages?.mapNotNull { it.getImageUrl() } ?: emptyList()
    // A null price list ends the mapping here, and so does a list for which `getItemPrice` yields
    // null.
    val price = getItemPrice(this.prices ?: return null) ?: return null
    val options = getOptions(this)
    val skuOptions = getSkuOptions(this)
    val skus = getStandardSkus(this)
    // A missing flag is read as not sold by weight.
    val soldByWeight = this.soldByWeight ?: false

    return standardProductDetail(
        id = itemId,
        idCategory = itemIdCategory,
        idDepartment = idDepartment,
        idTax = idTax,
        description = description,
        descriptionExtended = descriptionExtended,
        imageUrls = imageUrls,
        price = price,
        options = options,
        skuOptions = skuOptions,
        skus = skus,
        soldByWeight = soldByWeight
    )
}

/**
 * Requires `menu` to be exactly true, so null rejects. Courses are built before any other field so
 * that a menu with no usable course is turned away first.
 */
fun Item.toMenuProductDetail(): ProductDetail? {
    if (this.menu != true) return null

    val courses = getCourses(this)
    // A course survives `getCourses` only if it has at least one valid choice, so an empty list
    // means nothing can be chosen.
    if (courses.isEmpty()) return null

    val itemId = this.id ?: return null
    val itemIdCategory = this.idCategory ?: return null
    val idDepartment = this.idDepartment ?: return null
    val idTax = this.department?.idTax ?: return null
    val description = this.description ?: return null
    val descriptionExtended = this.descriptionExtended
    val imageUrls = this.itemImages?.mapNotNull { it.getImageUrl() } ?: emptyList()
    val price = getItemPrice(this.prices ?: return null) ?: return null
    // Only the first sku that has an id, a label and a price is used; if no sku has all three, the
    // whole menu is null.
    val sku = getMenuSku(this) ?: return null

    return menuProductDetail(
        id = itemId,
        idCategory = itemIdCategory,
        idDepartment = idDepartment,
        idTax = idTax,
        description = description,
        descriptionExtended = descriptionExtended,
        imageUrls = imageUrls,
        price = price,
        sku = sku,
        courses = courses
    )
}

/**
 * Mirrors `toMenuProductDetail`, but keyed on the `composition` flag and using
 * `getCompositionSku`. An item with both flags true passes both this function and the menu one.
 */
fun Item.toCompositionProductDetail(): ProductDetail? {
    if (this.composition != true) return null

    val courses = getCourses(this)
    if (courses.isEmpty()) return null

    val itemId = this.id ?: return null
    val itemIdCategory = this.idCategory ?: return null
    val idDepartment = this.idDepartment ?: return null
    val idTax = this.department?.idTax ?: return null
    val description = this.description ?: return null
    val descriptionExtended = this.descriptionExtended
    val imageUrls = this.itemImages?.mapNotNull { it.getImageUrl() } ?: emptyList()
    val price = getItemPrice(this.prices ?: return null) ?: return null
    val sku = getCompositionSku(this) ?: return null

    return compositionProductDetail(
        id = itemId,
        idCategory = itemIdCategory,
        idDepartment = idDepartment,
        idTax = idTax,
        description = description,
        descriptionExtended = descriptionExtended,
        imageUrls = imageUrls,
        price = price,
        sku = sku,
        courses = courses
    )
}

/**
 * Builds this plain item's detail as a choice inside `compositionItem`, which may be a menu or a
 * composition. The parent's `composition` flag picks the variant: a composition choice carries a
 * price, while a menu choice carries a quantity and no price.
 */
fun Item.toCourseChoiceProductDetail(compositionItem: Item): ProductDetail? {
    // The chosen item itself must be neither a menu nor a composition.
    if (this.menu == true || this.composition == true) return null

    val itemId = this.id ?: return null
    val itemIdCategory = this.idCategory ?: return null
    val courses = compositionItem.courses ?: return null

    // Courses are scanned in order and the first one that references this item by id or by
    // category wins. For example, if course A lists this item's category and a later course B
    // lists its id, course A is used.
    val course = courses.firstOrNull { course ->
        course.courseChoices?.isNotEmpty() == true && course.courseChoices!!.any {
            it.idItem == itemId || it.idCategory == itemIdCategory
        }
    } ?: return null

    val courseId = course.id ?: return null
    // A choice bound to this item wins over one bound to its category
    val courseChoice = course.courseChoices?.firstOrNull { it.idItem == itemId }
        ?: course.courseChoices?.firstOrNull { it.idCategory == itemIdCategory }
        ?: return null

    // The item's prices come first, followed by the choice's prices; `getItemPrice` decides which
    // of them applies.
    val prices = this.prices.orEmpty() + courseChoice.prices.orEmpty()
    // A null multiplier, or any exception thrown by `toInt`, gives a quantity of 1. Only the menu
    // branch uses this value.
    val quantity = runCatching {
        courseChoice.multiplier?.toInt()
    }.getOrNull() ?: 1

    // The composition branch needs a resolvable price from the combined list and passes no
    // quantity.
    if (compositionItem.composition == true) {
        val idDepartment = this.idDepartment ?: return null
        val idTax = this.department?.idTax ?: return null
        val description = this.description ?: return null
        val descriptionExtended = this.descriptionExtended
        val imageUrls = this.itemImages?.mapNotNull { it.getImageUrl() } ?: emptyList()
        val price = getItemPrice(prices) ?: return null
        val options = getOptions(this)
        val skuOptions = getSkuOptions(this)
        // These skus carry the choice's extra price and quantity on top of the item's sku data.
        val skus = getCourseChoiceSkus(this, courseChoice)

        return compositionCourseChoiceProductDetail(
            id = itemId,
            idCourse = courseId,
            idCategory = itemIdCategory,
            idDepartment = idDepartment,
            idTax = idTax,
            description = description,
            descriptionExtended = descriptionExtended,
            imageUrls = imageUrls,
            price = price,
            options = options,
            skuOptions = skuOptions,
            skus = skus
        )
    }

    // No price is read in the menu branch, so an item without prices can still be a menu choice.
    val idDepartment = this.idDepartment ?: return null
    val idTax = this.department?.idTax ?: return null
    val description = this.description ?: return null
    val descriptionExtended = this.descriptionExtended
    val imageUrls = this.itemImages?.mapNotNull { it.getImageUrl() } ?: emptyList()
    val options = getOptions(this)
    val skuOptions = getSkuOptions(this)
    val skus = getCourseChoiceSkus(this, courseChoice)

    return menuCourseChoiceProductDetail(
        id = itemId,
        idCourse = courseId,
        idCategory = itemIdCategory,
        idDepartment = idDepartment,
        idTax = idTax,
        description = description,
        descriptionExtended = descriptionExtended,
        imageUrls = imageUrls,
        options = options,
        skuOptions = skuOptions,
        skus = skus,
        quantity = quantity
    )
}

/**
 * Produces one sku per item sku that has an id, a label and a price found for its id; skus lacking
 * any of these are dropped silently. The result is sorted by label.
 */
private fun getStandardSkus(item: Item): List<Sku> {
    val prices = item.prices.orEmpty()
    // Merging both price sources lets a price for a sku id be found whether it is stored on the
    // item or on the sku itself.
    val skuItemPrices = item.sku?.flatMap { it.prices.orEmpty() }.orEmpty()
    val allPrices = prices + skuItemPrices

    return item.sku?.mapNotNull { sku ->
        val id = sku.id ?: return@mapNotNull null
        val description = sku.descriptionLabel ?: return@mapNotNull null
        val price = allPrices.getSkuPrice(id) ?: return@mapNotNull null
        // Each binding missing its option id or value id is dropped on its own, and the sku is
        // still kept.
        val skuOptionBindings = sku.skuOptionValues.orEmpty().mapNotNull {
            SkuOptionBinding(
                it.optionValueBinding?.optionValue?.idOption ?: return@mapNotNull null,
                it.optionValueBinding?.idOptionValue ?: return@mapNotNull null
            )
        }
        // Available quantity, never below zero
        val stockLevel = sku.stockConfigs?.firstOrNull()?.stockStatus?.let {
            (it.stockLevel ?: BigDecimal.ZERO).minus(it.outgoingQuantity ?: BigDecimal.ZERO).max(BigDecimal.ZERO)
        }

        // `stockLevel` is null only when there is no stock config or status. Otherwise it is the
        // level minus outgoing, floored at zero: 5 and 2 give 3, 5 and 8 give 0, and null and 2
        // give 0.
        standardSku(
            id = id,
            description = description,
            price = price,
            stockLevel = stockLevel,
            skuOptionBindings = skuOptionBindings
        )
    }?.sortedBy {
        // Ties and null-safety of the comparison follow `description`'s type; the original sku
        // order is not kept.
        it.description
    } ?: emptyList()
}

/**
 * Collects each option that any sku uses, with the distinct values used across all skus. An
 * option's description must come from the item's own option bindings, so values of options not
 * bound on the item are skipped. For a repeated value id, the first-seen entry is kept.
 */
private fun getSkuOptions(item: Item): List<SkuOption> {
    // The list is immutable and rebuilt on each change; options are updated through `copy` rather
    // than mutated.
    var skuOptions = listOf<SkuOption>()
    for (sku in item.sku.orEmpty()) {
        // Within a sku, values are visited by position, with null positions first; the final value
        // order is set again at the end.
        for (skuOptionValue in sku.skuOptionValues?.sortedBy { it.optionValueBinding?.optionValue?.position }.orEmpty()) {
            val optionId = skuOptionValue.optionValueBinding?.optionValue?.idOption
            val optionDescription = item.optionBindings?.firstOrNull { it.idOption == optionId }?.option?.description
            val optionValueId = skuOptionValue.optionValueBinding?.idOptionValue
            val optionValueDescription = skuOptionValue.optionValueBinding?.optionValue?.value
            val position = skuOptionValue.optionValueBinding?.optionValue?.position

            if (optionId == null || optionDescription == null || optionValueId == null || optionValueDescription == null) {
                continue
            }

            val skuOption = skuOptions.firstOrNull { it.id == optionId }
            if (skuOption != null) {
                if (!skuOption.values.any { it.id == optionValueId }) {
                    // Removing and re-adding an option moves it to the end of the list. With
                    // options A and B, a new value for A reorders them to B, A, so option order
                    // reflects the latest update.
                    skuOptions = skuOptions - skuOption + skuOption.copy(values = skuOption.values + SkuOptionValue(
                        optionId = skuOption.id,
                        id = optionValueId,
                        description = optionValueDescription,
                        position = position
                    ))
                }
            } else {
                skuOptions = skuOptions + SkuOption(
                    id = optionId,
                    description = optionDescription,
                    values = listOf(SkuOptionValue(
                        optionId = optionId,
                        id = optionValueId,
                        description = optionValueDescription,
                        position = position
                    ))
                )
            }
        }
    }

    // Only the values are re-sorted: ascending position with nulls last. The order of the options
    // themselves stays as built.
    return skuOptions.map { skuOption ->
        skuOption.copy(
            values = skuOption.values.sortedWith(compareBy(
                { it.position == null },
                { it.position }
            ))
        )
    }
}

/**
 * Merges optional option values from the item and from its category; when the item defines the
 * same value id, the category's copy is ignored. The values are grouped into options by option id.
 * An option's description is taken from the item's bindings first and the category's second, but
 * its position is taken only from the item's bindings. Category-only options therefore sort after
 * positioned ones and then by description.
 */
private fun getOptions(item: Item): List<Option> {
    val itemOptionValues = getOptionValues(item.optionBindings, item.optionValueBindings)
    val categoryOptionValues = getOptionValues(item.category?.optionBindings, item.category?.optionValueBindings)
    val optionBindings = item.optionBindings.orEmpty() + item.category?.optionBindings.orEmpty()
    // Category values are only added when the item does not already define them
    val allValues = itemOptionValues + categoryOptionValues.filter { c -> itemOptionValues.none { i -> i.id == c.id } }

    // `groupBy` keeps option ids in first-appearance order, item values before category values,
    // before the final sort.
    return allValues.groupBy { it.optionId }.map { entry ->
        Option(
            id = entry.key,
            description = optionBindings.firstOrNull { it.idOption == entry.key }?.option?.description.orEmpty(),
            position = item.optionBindings?.firstOrNull { it.idOption == entry.key }?.position,
            values = entry.value
        )
    }.sortedWith(compareBy(
        { it.position == null },
        Option::position,
        Option::description
    ))
}

/**
 * Binding types other than `OPTIONAL` are excluded entirely, as are bindings without an option id
 * or option description. Each remaining binding gathers the value bindings whose value belongs to
 * that option. Per option, values are sorted by position with nulls last, then by description.
 */
private fun getOptionValues(
    optionBindings: List<OptionBinding>?,
    optionValueBindings: List<OptionValueBinding>?
): List<OptionValue> =
    optionBindings.orEmpty().filter { it.bindingType == BindingType.OPTIONAL }.flatMap { optionBinding ->
    val optionId = optionBinding.idOption
    if (optionId == null) {
        emptyList()
    } else {
        val optionDescription = optionBinding.option?.description
        if (optionDescription == null) {
            emptyList()
        } else {
            // Matching is by the value's own option id, so the same value binding is listed again
            // under every `OPTIONAL` binding that shares that option id.
            optionValueBindings.orEmpty().filter {
                it.optionValue?.idOption == optionId
            }.mapNotNull { optionValueBinding ->
                val optionValueId = optionValueBinding.idOptionValue
                val optionValueDescription = optionValueBinding.optionValue?.value
                val optionValueType = optionValueBinding.optionValue?.valueType

                // A value needs an id, a text and a type; without one of them it is dropped. Its
                // price comes from only the first price entry, which may be absent.
                if (optionValueId != null && optionValueDescription != null && optionValueType != null) {
                    OptionValue(
                        id = optionValueId,
                        optionId = optionId,
                        type = optionValueType.toMcOptionValueType(),
                        description = optionValueDescription,
                        price = optionValueBinding.prices?.firstOrNull().let { optionValuePrice ->
                            OptionPrice.fromValues(
                                price = optionValuePrice?.price,
                                percentagePrice = optionValuePrice?.percentagePrice
                            )
                        },
                        isDefault = optionValueBinding.isDefault ?: false,
                        position = optionValueBinding.optionValue?.position
                    )
                } else {
                    null
                }
            }.sortedWith(compareBy(
                { it.position == null },
                OptionValue::position,
                OptionValue::description
            ))
        }
    }
}

/**
 * Same filtering and stock rule as `getStandardSkus`, plus the choice's extra price and quantity
 * on every sku. Unlike `getStandardSkus`, the result keeps `item.sku` order and is not sorted.
 */
private fun getCourseChoiceSkus(item: Item, courseChoice: CourseChoice): List<Sku> {
    val prices = item.prices.orEmpty()
    val skuItemPrices = item.sku?.flatMap { it.prices.orEmpty() }.orEmpty()
    val allPrices = prices + skuItemPrices

    return item.sku?.mapNotNull { sku ->
        val id = sku.id ?: return@mapNotNull null
        val description = sku.descriptionLabel ?: return@mapNotNull null
        val price = allPrices.getSkuPrice(id) ?: return@mapNotNull null
        // The extra price is the first choice price that has both a course-choice id and a price,
        // and it is the same for every sku; null if none qualifies.
        val extraPrice = courseChoice.prices?.firstOrNull {
            it.idCourseChoice != null && it.price != null
        }?.price
        val skuOptionBindings = sku.skuOptionValues.orEmpty().mapNotNull {
            SkuOptionBinding(
                it.optionValueBinding?.optionValue?.idOption ?: return@mapNotNull null,
                it.optionValueBinding?.idOptionValue ?: return@mapNotNull null
            )
        }
        // Available quantity, never below zero
        val stockLevel = sku.stockConfigs?.firstOrNull()?.stockStatus?.let {
            (it.stockLevel ?: BigDecimal.ZERO).minus(it.outgoingQuantity ?: BigDecimal.ZERO).max(BigDecimal.ZERO)
        }
        // Same fallback as in `toCourseChoiceProductDetail`: null or a failed conversion gives 1.
        val quantity = runCatching {
            courseChoice.multiplier?.toInt()
        }.getOrNull() ?: 1

        courseChoiceSku(
            id = id,
            description = description,
            price = price,
            extraPrice = extraPrice,
            stockLevel = stockLevel,
            skuOptionBindings = skuOptionBindings,
            quantity = quantity
        )
    } ?: emptyList()
}

/**
 * Only the first sku with an id, a label and a price is returned; later skus are ignored. Options
 * and stock are not mapped.
 */
private fun getCompositionSku(item: Item): Sku? {
    val prices = item.prices.orEmpty()
    val skuItemPrices = item.sku?.flatMap { it.prices.orEmpty() }.orEmpty()
    val allPrices = prices + skuItemPrices

    return item.sku?.mapNotNull { sku ->
        val id = sku.id ?: return@mapNotNull null
        val description = sku.descriptionLabel ?: return@mapNotNull null
        val price = allPrices.getSkuPrice(id) ?: return@mapNotNull null

        compositionSku(
            id = id,
            description = description,
            price = price
        )
    }?.firstOrNull()
}

/**
 * Same selection as `getCompositionSku`, but it builds the sku through `menuSku`.
 */
private fun getMenuSku(item: Item): Sku? {
    val prices = item.prices.orEmpty()
    val skuItemPrices = item.sku?.flatMap { it.prices.orEmpty() }.orEmpty()
    val allPrices = prices + skuItemPrices

    return item.sku?.mapNotNull { sku ->
        val id = sku.id ?: return@mapNotNull null
        val description = sku.descriptionLabel ?: return@mapNotNull null
        val price = allPrices.getSkuPrice(id) ?: return@mapNotNull null

        menuSku(
            id = id,
            description = description,
            price = price
        )
    }?.firstOrNull()
}

/**
 * Keeps courses that have an id and a description. A choice needs an id and at least one of item
 * id or category id. A course left with no valid choice is dropped, and min/max are copied
 * unchecked.
 */
private fun getCourses(item: Item): List<Course> {
    return item.courses.orEmpty().mapNotNull { course ->
        val courseId = course.id ?: return@mapNotNull null
        val description = course.description ?: return@mapNotNull null
        val courseChoices = course.courseChoices.orEmpty().mapNotNull { courseChoice ->
            val courseChoiceId = courseChoice.id ?: return@mapNotNull null
            if (courseChoice.idItem == null && courseChoice.idCategory == null) {
                return@mapNotNull null
            }

            // The model `CourseChoice` is fully qualified because the entity class of the same
            // name is imported.
            com.torvifen.mc.model.mc.item.CourseChoice(
                id = courseChoiceId,
                idCourse = courseId,
                idItem = courseChoice.idItem,
                idCategory = courseChoice.idCategory
            )
        }
        when {
            courseChoices.isEmpty() -> null
            else -> Course(
                id = courseId,
                description = description,
                position = course.position,
                minimum = course.min,
                maximum = course.max,
                courseChoices = courseChoices
            )
        }
    }
}
