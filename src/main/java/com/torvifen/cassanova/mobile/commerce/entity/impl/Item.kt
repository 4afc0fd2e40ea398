package com.torvifen.cassanova.mobile.commerce.entity.impl

/** A product of the shop's catalogue, with its SKUs, prices, options and, for menus and compositions, courses. */
data class Item(
	val id: String? = null,
	val description: String? = null,
	val descriptionExtended: String? = null,
	val idCategory: String? = null,
	val idDepartment: String? = null,
	val department: Department? = null,
	val category: Category? = null,
	val soldByWeight: Boolean? = null,
	val menu: Boolean? = null,
	val composition: Boolean? = null,
	val itemImages: List<ItemImage>? = null,
	val prices: List<Price>? = null,
	val sku: List<Sku>? = null,
	val optionBindings: List<OptionBinding>? = null,
	val optionValueBindings: List<OptionValueBinding>? = null,
	val courses: List<Course>? = null
)

/**
 * Only the department's tax id is kept.
 */
data class Department(
	val idTax: String? = null
)

/**
 * Only the image's address is kept, although ItemImageFields can also ask for position.
 */
data class ItemImage(
	val imageUrl: String? = null
)

/** A category of items; options bound to it apply to all of its items. */
data class Category(
	val id: String? = null,
	val description: String? = null,
	val imageUrl: String? = null,
	val optionBindings: List<OptionBinding>? = null,
	val optionValueBindings: List<OptionValueBinding>? = null
)
