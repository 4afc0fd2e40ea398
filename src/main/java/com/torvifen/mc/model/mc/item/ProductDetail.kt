/*
 * Builds the detail model for every item type. The data class holds each field a detail screen
 * reads, and five factory functions fix the fields that depend on the type. Standard items and
 * course choices keep their options, SKU options and SKUs. Menus and compositions get no options
 * and exactly one SKU, with their courses. Only the course-choice factories pass a course id, and
 * only a menu's course choice takes its multiplier from an argument.
 */
package com.torvifen.mc.model.mc.item

import java.math.BigDecimal

/**
 * A product as its detail screen shows it. courseId is set for a course choice; price is null for
 * a menu's course choice, which the menu's price covers; multiplier is how many of it one choice counts.
 */
data class ProductDetail(
    val itemType: ItemType,
    val itemId: String,
    val courseId: String?,
    val categoryId: String,
    val departmentId: String,
    val taxId: String,
    val itemDescription: String,
    val itemDescriptionExtended: String?,
    val itemImagesUrls: List<String>,
    val price: BigDecimal?,
    val options: List<Option>,
    val skuOptions: List<SkuOption>,
    val skus: List<Sku>,
    val courses: List<Course>,
    val soldByWeight: Boolean,
    val multiplier: Int
) {
    /**
     * For example, itemDescription "Fries" with multiplier 3 reads "Fries x 3". A multiplier of 1,
     * 0 or below shows the description alone.
     */
    val displayItemDescription: String get() = if (multiplier > 1) "$itemDescription x $multiplier" else itemDescription

    /** The price of the only SKU (for a course choice, what choosing it adds), else the item's. */
    val itemPrice: BigDecimal get() = skus.singleOrNull()?.price ?: price ?: BigDecimal.ZERO
}

/**
 * Not in a course, has no courses and counts once. soldByWeight is taken as an argument only here;
 * every other factory passes false.
 */
fun standardProductDetail(
    id: String, idCategory: String, idDepartment: String, idTax: String, description: String, descriptionExtended: String?,
    imageUrls: List<String>, price: BigDecimal, options: List<Option>, skuOptions: List<SkuOption>, skus: List<Sku>, soldByWeight: Boolean
) = ProductDetail(
    ItemType.STANDARD, id, null, idCategory, idDepartment, idTax, description, descriptionExtended,
    imageUrls, price, options, skuOptions, skus, emptyList(), soldByWeight, 1
)

/**
 * One SKU and no options or SKU options. Because skus holds exactly that one SKU, itemPrice reads
 * the SKU's price before this price argument.
 */
fun menuProductDetail(
    id: String, idCategory: String, idDepartment: String, idTax: String, description: String, descriptionExtended: String?,
    imageUrls: List<String>, price: BigDecimal, sku: Sku, courses: List<Course>
) = ProductDetail(
    ItemType.MENU, id, null, idCategory, idDepartment, idTax, description, descriptionExtended,
    imageUrls, price, emptyList(), emptyList(), listOf(sku), courses, false, 1
)

/**
 * Built like a menu, differing only in its ItemType.
 */
fun compositionProductDetail(
    id: String, idCategory: String, idDepartment: String, idTax: String, description: String, descriptionExtended: String?,
    imageUrls: List<String>, price: BigDecimal, sku: Sku, courses: List<Course>
) = ProductDetail(
    ItemType.COMPOSITION, id, null, idCategory, idDepartment, idTax, description, descriptionExtended,
    imageUrls, price, emptyList(), emptyList(), listOf(sku), courses, false, 1
)

/**
 * Unlike a menu's course choice, it keeps its own price and a multiplier of 1.
 */
fun compositionCourseChoiceProductDetail(
    id: String, idCourse: String, idCategory: String, idDepartment: String, idTax: String, description: String,
    descriptionExtended: String?, imageUrls: List<String>, price: BigDecimal, options: List<Option>, skuOptions: List<SkuOption>, skus: List<Sku>
) = ProductDetail(
    ItemType.COMPOSITION_COURSE_CHOICE, id, idCourse, idCategory, idDepartment, idTax, description, descriptionExtended,
    imageUrls, price, options, skuOptions, skus, emptyList(), false, 1
)

/**
 * The price is always null here, so itemPrice falls back to the single SKU's price or zero.
 * quantity becomes the multiplier shown by displayItemDescription.
 */
fun menuCourseChoiceProductDetail(
    id: String, idCourse: String, idCategory: String, idDepartment: String, idTax: String, description: String,
    descriptionExtended: String?, imageUrls: List<String>, options: List<Option>, skuOptions: List<SkuOption>, skus: List<Sku>, quantity: Int
) = ProductDetail(
    ItemType.MENU_COURSE_CHOICE, id, idCourse, idCategory, idDepartment, idTax, description, descriptionExtended,
    imageUrls, null, options, skuOptions, skus, emptyList(), false, quantity
)
