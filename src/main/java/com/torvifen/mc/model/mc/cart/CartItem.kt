/*
 * Models one cart line and derives its price from the sku price, its option values and, for menus
 * and compositions, the totals of nested course-choice lines. Every path in the companion ends in
 * from(itemType, ...), which keeps or replaces fields according to the item type.
 * simpleCourseChoice feeds it from a product detail that has one sku, and from(billItem) feeds it
 * from a bill line. Nested choices are themselves CartItems held in Course entries, so a menu's
 * price reads totals its choices already fixed when they were built. skuPrice, price, totalPrice,
 * displaySkuDescription and intQuantity are computed once at construction.
 */
package com.torvifen.mc.model.mc.cart

import com.torvifen.cassanova.mobile.commerce.entity.impl.BillItem
import com.torvifen.mc.common.sumBigDecimals
import com.torvifen.mc.model.mc.McOptionValueType
import com.torvifen.mc.model.mc.OptionPrice
import com.torvifen.mc.model.mc.getPrice
import com.torvifen.mc.model.mc.getTotalPrice
import com.torvifen.mc.model.mc.item.ItemType
import com.torvifen.mc.model.mc.item.ProductDetail

import java.math.BigDecimal
import java.util.UUID

/**
 * Equality and copy() cover only the constructor fields, while the prices are body properties, so
 * copy() with a changed quantity or choice list recomputes them.
 */
data class CartItem(
    val id: Long,
    val itemId: String,
    val itemType: ItemType,
    val categoryId: String,
    val skuId: String,
    val itemDescription: String,
    val skuDescription: String,
    val soldByWeight: Boolean,
    val imageUrl: String?,
    val taxId: String,
    val departmentId: String,
    val stockLevel: BigDecimal?,
    val productChanged: Boolean,
    val productNotAvailable: Boolean,
    val baseSkuPrice: BigDecimal,
    val componentSkuPrice: BigDecimal?,
    val quantity: BigDecimal,
    val optionValues: List<OptionValue>,
    val skuOptionValues: List<SkuOptionValue>,
    val multiplier: Int,
    val courses: List<Course>
) {
    /**
     * A null componentSkuPrice falls back to baseSkuPrice, for example base 8.00 with component
     * 2.50 gives 2.50. from() passes null for menus, compositions and standard items, so only
     * course choices can use a component price.
     */
    val skuPrice = componentSkuPrice ?: baseSkuPrice

    // A menu course choice adds only its absolute option prices, not its sku price
    val price = when (itemType) {
        // Composition course choices, unlike menu ones, keep their sku price as the starting
        // amount.
        ItemType.MENU_COURSE_CHOICE -> BigDecimal.ZERO
        else -> skuPrice
    }
        .plus(
            when(itemType) {
                // Menus and compositions add the totalPrice of every choice in every course, and
                // each choice's totalPrice was built from its own quantity and multiplier. For
                // example, a sku price of 10.00 with choices whose totals sum to 4.50 gives 14.50
                // before options.
                ItemType.MENU -> courses.flatMap { it.choices }.map { it.choice.totalPrice }.sumBigDecimals()
                ItemType.COMPOSITION -> courses.flatMap { it.choices }.map { it.choice.totalPrice }.sumBigDecimals()
                ItemType.MENU_COURSE_CHOICE -> BigDecimal.ZERO
                ItemType.STANDARD -> BigDecimal.ZERO
                ItemType.COMPOSITION_COURSE_CHOICE -> BigDecimal.ZERO
            }
        )
        .getPrice(
            when(itemType) {
                // Menus and compositions pass no option values, and from() empties theirs anyway.
                // Standard items pass all their options. Both course-choice types pass only
                // absolute-priced options, so percentage options on a choice never reach getPrice.
                ItemType.MENU -> listOf()
                ItemType.MENU_COURSE_CHOICE -> optionValues.filter { it.price is OptionPrice.Absolute }
                ItemType.STANDARD -> optionValues
                ItemType.COMPOSITION -> listOf()
                ItemType.COMPOSITION_COURSE_CHOICE -> optionValues.filter { it.price is OptionPrice.Absolute }
            }
        )

    /**
     * getTotalPrice receives quantity times multiplier, for example quantity 2 and multiplier 3
     * give 6. from() forces the multiplier to 1 for every type except menu course choices.
     */
    val totalPrice: BigDecimal = price
        .getTotalPrice(quantity.multiply(BigDecimal.valueOf(multiplier.toLong())))

    /** The ids the cart screen sends back: the item's, and the cart line's. */
    val itemIdApi: String get() = itemId

    val cartItemIdApi: Long get() = id

    /**
     * The suffix appears only above 1, for example "Large" with multiplier 3 shows "Large x 3". A
     * multiplier of 1, 0 or below leaves the description unchanged.
     */
    val displaySkuDescription = when {
        multiplier > 1 -> "$skuDescription x $multiplier"
        else -> skuDescription
    }

    /**
     * toInt() drops any fraction and is not expected to throw, so the 0 fallback applies only
     * if it does; for example a weight quantity of 0.75 gives 0 and 2.5 gives 2.
     */
    val intQuantity = runCatching {
        quantity.toInt()
    }.getOrDefault(0)

    /**
     * Every builder here ends in from(itemType, ...), so its per-type rules hold whether an item
     * comes from a product detail or from a bill line.
     */
    companion object {

        // The caller's itemType decides which arguments are kept and which are replaced by fixed
        // values. The when has no else branch, so a new ItemType value needs a branch here and in
        // each price when above.
        fun from(
            itemType: ItemType,
            id: Long,
            categoryId: String,
            itemId: String,
            skuId: String,
            itemDescription: String,
            skuDescription: String,
            soldByWeight: Boolean,
            imageUrl: String?,
            taxId: String,
            departmentId: String,
            stockLevel: BigDecimal?,
            productChanged: Boolean,
            productNotAvailable: Boolean,
            baseSkuPrice: BigDecimal,
            componentSkuPrice: BigDecimal?,
            quantity: BigDecimal,
            optionValues: List<OptionValue>,
            skuOptionValues: List<SkuOptionValue>,
            courses: List<Course>,
            multiplier: Int
        ): CartItem = when (itemType) {
            // Menus keep their courses but drop the component price, option values and sku option
            // values, and get multiplier 1.
            ItemType.MENU -> CartItem(
                id,
                itemId,
                ItemType.MENU,
                categoryId,
                skuId,
                itemDescription,
                skuDescription,
                soldByWeight,
                imageUrl,
                taxId,
                departmentId,
                stockLevel,
                productChanged,
                productNotAvailable,
                baseSkuPrice,
                null,
                quantity,
                listOf<OptionValue>(),
                listOf<SkuOptionValue>(),
                1,
                courses
            )
            // Compositions follow the same rules as menus.
            ItemType.COMPOSITION -> CartItem(
                id,
                itemId,
                ItemType.COMPOSITION,
                categoryId,
                skuId,
                itemDescription,
                skuDescription,
                soldByWeight,
                imageUrl,
                taxId,
                departmentId,
                stockLevel,
                productChanged,
                productNotAvailable,
                baseSkuPrice,
                null,
                quantity,
                listOf<OptionValue>(),
                listOf<SkuOptionValue>(),
                1,
                courses
            )
            // Standard items keep option and sku option values but drop the component price and
            // any courses, and get multiplier 1.
            ItemType.STANDARD -> CartItem(
                id,
                itemId,
                ItemType.STANDARD,
                categoryId,
                skuId,
                itemDescription,
                skuDescription,
                soldByWeight,
                imageUrl,
                taxId,
                departmentId,
                stockLevel,
                productChanged,
                productNotAvailable,
                baseSkuPrice,
                null,
                quantity,
                optionValues,
                skuOptionValues,
                1,
                listOf<Course>()
            )
            // This is the only branch that keeps the caller's multiplier. It also keeps the
            // component price and options, and drops courses.
            ItemType.MENU_COURSE_CHOICE -> CartItem(
                id,
                itemId,
                ItemType.MENU_COURSE_CHOICE,
                categoryId,
                skuId,
                itemDescription,
                skuDescription,
                soldByWeight,
                imageUrl,
                taxId,
                departmentId,
                stockLevel,
                productChanged,
                productNotAvailable,
                baseSkuPrice,
                componentSkuPrice,
                quantity,
                optionValues,
                skuOptionValues,
                multiplier,
                listOf<Course>()
            )
            // This branch matches a menu course choice except that the multiplier is forced to 1,
            // so a composition choice never shows an "x n" suffix and passes only its quantity to
            // getTotalPrice.
            ItemType.COMPOSITION_COURSE_CHOICE -> CartItem(
                id,
                itemId,
                ItemType.COMPOSITION_COURSE_CHOICE,
                categoryId,
                skuId,
                itemDescription,
                skuDescription,
                soldByWeight,
                imageUrl,
                taxId,
                departmentId,
                stockLevel,
                productChanged,
                productNotAvailable,
                baseSkuPrice,
                componentSkuPrice,
                quantity,
                optionValues,
                skuOptionValues,
                1,
                listOf<Course>()
            )
        }

        // Builds a choice that needs no picking: the product has one sku, is in stock, and is of a
        // course-choice type. In every other case it returns null.
        fun simpleCourseChoice(
            productDetail: ProductDetail
        ): CartItem? {
            // The result is null for zero skus as well as for several.
            if (productDetail.skus.size != 1) return null
            val sku = productDetail.skus.first()

            // Unknown stock counts as 1 and passes. A known stock below one, such as 0 or 0.5,
            // rejects the product.
            if ((sku.stockLevel ?: BigDecimal.ONE) < BigDecimal.ONE) {
                return null
            }

            // Top-level types give null. Course-choice types get id 0, quantity 1, no courses, and
            // the default values of every option. from() then keeps productDetail.multiplier only
            // for a menu choice.
            return when (productDetail.itemType) {
                ItemType.MENU,
                ItemType.STANDARD,
                ItemType.COMPOSITION -> null
                ItemType.MENU_COURSE_CHOICE,
                ItemType.COMPOSITION_COURSE_CHOICE -> from(
                    itemType = productDetail.itemType,
                    id = 0,
                    categoryId = productDetail.categoryId,
                    itemId = productDetail.itemId,
                    skuId = sku.id,
                    itemDescription = productDetail.itemDescription,
                    skuDescription = sku.description,
                    soldByWeight = false,
                    imageUrl = productDetail.itemImagesUrls.firstOrNull(),
                    taxId = productDetail.taxId,
                    departmentId = productDetail.departmentId,
                    stockLevel = sku.stockLevel,
                    productChanged = false,
                    productNotAvailable = false,
                    baseSkuPrice = sku.baseSkuPrice,
                    componentSkuPrice = sku.componentSkuPrice,
                    quantity = BigDecimal.ONE,
                    optionValues = productDetail.options.flatMap { it.values }.filter { it.isDefault }.map {
                        OptionValue(it.id, it.type, it.description, it.price)
                    },
                    skuOptionValues = listOf(),
                    courses = listOf(),
                    multiplier = productDetail.multiplier
                )
            }
        }

        // Rebuilds a cart line from a bill line, or returns null when a required field is missing.
        fun from(billItem: BillItem): CartItem? {
            // Shipping-cost lines and lines carrying a percentage variation yield null.
            if (billItem.getShippingCost() == true || billItem.getPercentageVariation() != null) {
                return null
            }

            // If both flags are true, the menu flag wins here and in the choice type below, so the
            // two whens agree.
            val itemType = when {
                billItem.getMenu() == true -> ItemType.MENU
                billItem.getComposition() == true -> ItemType.COMPOSITION
                else -> ItemType.STANDARD
            }

            // This is the type given to each nested choice. It is null for a standard item, which
            // leaves courses empty through orEmpty().
            val courseChoiceType = when {
                billItem.getMenu() == true -> ItemType.MENU_COURSE_CHOICE
                billItem.getComposition() == true -> ItemType.COMPOSITION_COURSE_CHOICE
                else -> null
            }

            // A course sku becomes a choice only when its sku id, quantity, price, category, item,
            // both descriptions, tax and department are all present. Otherwise return@mapNotNull
            // drops only that entry, and the bill line still loads. A missing multiplier, or one
            // whose conversion fails, becomes 1, and from() resets it to 1 for composition choices
            // anyway.
            val courses = courseChoiceType?.let { choiceType ->
                billItem.getBillItemCourseSkus()?.mapNotNull { course ->
                    course.getIdSku()?.let { idSku ->
                        course.getQuantity()?.let { quantity ->
                            course.getPrice()?.let { price ->
                                from(
                                    itemType = choiceType,
                                    id = 0,
                                    categoryId = course.getIdCategory() ?: return@mapNotNull null,
                                    itemId = course.getIdItem() ?: return@mapNotNull null,
                                    skuId = idSku,
                                    itemDescription = course.getSku()?.getItem()?.getDescription() ?: return@mapNotNull null,
                                    skuDescription = course.getSku()?.getDescriptionLabel() ?: return@mapNotNull null,
                                    soldByWeight = course.getSku()?.getItem()?.getSoldByWeight() ?: false,
                                    imageUrl = course.getSku()?.getItem()?.getItemImages()?.firstOrNull()?.getImageUrl(),
                                    taxId = course.getIdTax() ?: return@mapNotNull null,
                                    departmentId = course.getIdDepartment() ?: return@mapNotNull null,
                                    stockLevel = null,
                                    productChanged = false,
                                    productNotAvailable = false,
                                    baseSkuPrice = price,
                                    componentSkuPrice = course.getComponentPrice(),
                                    quantity = quantity,
                                    optionValues = course.getCourseSkuOptionValues()?.mapNotNull {
                                        // Option values with neither a fixed nor a percentage
                                        // price are skipped. So are values missing an id, a value
                                        // type or a description. The value type's string form is
                                        // looked up with McOptionValueType.valueOf.
                                        if (it.getPrice() == null && it.getPercentagePrice() == null) {
                                            null
                                        } else {
                                            OptionValue(
                                                optionValueId = it.getIdOptionValue() ?: return@mapNotNull null,
                                                type = McOptionValueType.valueOf(it.getOptionValue()?.getValueType()?.toString() ?: return@mapNotNull null),
                                                description = it.getOptionValue()?.value ?: return@mapNotNull null,
                                                price = OptionPrice.fromValues(
                                                    price = it.getPrice(),
                                                    percentagePrice = it.getPercentagePrice()
                                                )
                                            )
                                        }
                                    } ?: listOf(),
                                    skuOptionValues = course.getSku()?.getSkuOptionValues()?.mapNotNull {
                                        SkuOptionValue(
                                            optionValueBindingId = it.getOptionValueBinding()?.getIdOptionValue() ?: return@mapNotNull null,
                                            descriptionLabel = it.getOptionValueBinding()?.getOptionValue()?.value ?: return@mapNotNull null
                                        )
                                    } ?: listOf(),
                                    courses = listOf(),
                                    multiplier = runCatching { course.getMultiplier()?.toInt() }.getOrNull() ?: 1
                                ).let { choice ->
                                    val billCourse = course.getCourse()
                                    // Each choice gets its own single-choice Course, and its
                                    // CourseChoice id is a fresh random UUID, so these ids differ
                                    // on every rebuild. A course lacking an id or a description
                                    // drops its choice.
                                    val id = billCourse?.getId()
                                    val description = billCourse?.getDescription()
                                    if (id == null || description == null) {
                                        null
                                    } else {
                                        Course(
                                            id = id,
                                            description = description,
                                            choices = listOf(
                                                CourseChoice(
                                                    id = UUID.randomUUID().toString(),
                                                    choice = choice
                                                )
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }?.filter {
                    // Only courses that hold choices are kept.
                    !it.choices.isNullOrEmpty()
                }?.groupBy {
                    // Choices under the same course id merge into one Course, in order of first
                    // appearance, and the first entry's description is used. For example, two skus
                    // under course 7 give one course 7 with two choices.
                    it.id
                }?.map { (id, courses) ->
                    Course(
                        id = id,
                        description = courses.first().description,
                        choices = courses.flatMap { it.choices }
                    )
                }
            }.orEmpty()

            // If any required top-level field is missing, the whole item is null. Price and
            // quantity come straight from the bill line. The id is 0, stock is unknown, and the
            // component price and multiplier are fixed at null and 1.
            return CartItem.from(
                itemType = itemType,
                id = 0,
                categoryId = billItem.idCategory ?: return null,
                itemId = billItem.idItem ?: return null,
                skuId = billItem.idSku ?: return null,
                itemDescription = billItem.sku?.item?.description ?: return null,
                skuDescription = billItem.sku?.descriptionLabel ?: return null,
                soldByWeight = billItem.sku?.item?.soldByWeight ?: false,
                imageUrl = billItem.sku?.item?.itemImages?.firstOrNull()?.imageUrl,
                taxId = billItem.idTax ?: return null,
                departmentId = billItem.idDepartment ?: return null,
                stockLevel = null,
                productChanged = false,
                productNotAvailable = false,
                baseSkuPrice = billItem.getPrice() ?: return null,
                componentSkuPrice = null,
                quantity = billItem.getQuantity() ?: return null,
                optionValues = billItem.getItemOptionValues()?.mapNotNull {
                    // These follow the same option rules as course skus. For a menu or a
                    // composition, from() discards this list.
                    if (it.getPrice() == null && it.getPercentagePrice() == null) {
                        null
                    } else {
                        OptionValue(
                            optionValueId = it.getIdOptionValue() ?: return@mapNotNull null,
                            type = McOptionValueType.valueOf(
                                it.getOptionValue()?.getValueType()?.toString() ?: return@mapNotNull null
                            ),
                            description = it.getOptionValue()?.value ?: return@mapNotNull null,
                            price = OptionPrice.fromValues(
                                price = it.getPrice(),
                                percentagePrice = it.getPercentagePrice()
                            )
                        )
                    }
                } ?: listOf(),
                skuOptionValues = billItem.getSku()?.getSkuOptionValues()?.mapNotNull {
                    // Sku option values missing their binding id or label are dropped, and the
                    // rest keep the bill's order.
                    SkuOptionValue(
                        optionValueBindingId = it.getOptionValueBinding()?.getIdOptionValue() ?: return@mapNotNull null,
                        descriptionLabel = it.getOptionValueBinding()?.getOptionValue()?.value ?: return@mapNotNull null
                    )
                } ?: listOf(),
                courses = courses,
                multiplier = 1
            )
        }

    }

}
