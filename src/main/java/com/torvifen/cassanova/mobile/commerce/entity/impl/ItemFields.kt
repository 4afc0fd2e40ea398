/*
 * Builds the request's field selection as a tree whose shape copies the Item entity: each scalar
 * field becomes a Boolean flag and each nested entity its own Fields class, as in ItemFields,
 * SkuFields, SkuOptionValueFields, OptionValueBindingFields and OptionValueFields. All flags
 * default to null, so a caller names only what it wants. For example, ItemFields(id = true, sku =
 * SkuFields(id = true, prices = PriceFields(price = true, salesMode = true))) asks for the item's
 * id and, for each SKU, its id plus the price and sales mode of each of its prices. Nothing is
 * checked here, so a nested selection asks only for the flags set to true inside it.
 */
package com.torvifen.cassanova.mobile.commerce.entity.impl

/*
 * Field selections: each one names the fields of its entity the server is to send (true), nested
 * ones for nested entities.
 */

data class ItemFields(
	val description: Boolean? = null,
	val descriptionExtended: Boolean? = null,
	val idDepartment: Boolean? = null,
	val idCategory: Boolean? = null,
	val soldByWeight: Boolean? = null,
	val menu: Boolean? = null,
	val composition: Boolean? = null,
	val department: DepartmentFields? = null,
	val category: CategoryFields? = null,
	val sku: SkuFields? = null,
	val optionBindings: OptionBindingFields? = null,
	val optionValueBindings: OptionValueBindingFields? = null,
	val prices: PriceFields? = null,
	val courses: CourseFields? = null,
	val itemImages: ItemImageFields? = null,
	val id: Boolean? = null
)

data class DepartmentFields(
	val idTax: Boolean? = null,
	val id: Boolean? = null
)

data class ItemImageFields(
	val imageUrl: Boolean? = null,
	val position: Boolean? = null,
	val id: Boolean? = null
)

/**
 * Carries the same two binding selections as ItemFields, so options bound to a category can come
 * along with the item's own.
 */
data class CategoryFields(
	val description: Boolean? = null,
	val imageUrl: Boolean? = null,
	val optionBindings: OptionBindingFields? = null,
	val optionValueBindings: OptionValueBindingFields? = null,
	val id: Boolean? = null
)

/**
 * stockConfigs reaches each sales point's stock level through StockConfigFields and then
 * StockStatusFields.
 */
data class SkuFields(
	val idItem: Boolean? = null,
	val descriptionLabel: Boolean? = null,
	val barcode: Boolean? = null,
	val skuOptionValues: SkuOptionValueFields? = null,
	val stockConfigs: StockConfigFields? = null,
	val prices: PriceFields? = null,
	val id: Boolean? = null
)

/**
 * One shape for every price list: ItemFields, SkuFields, OptionValueBindingFields and
 * CourseChoiceFields all nest it, so one PriceFields value can be shared among them.
 */
data class PriceFields(
	val price: Boolean? = null,
	val idSalesPoint: Boolean? = null,
	val percentagePrice: Boolean? = null,
	val salesMode: Boolean? = null,
	val idCourseChoice: Boolean? = null,
	val idSku: Boolean? = null,
	val idItem: Boolean? = null,
	val idOptionValue: Boolean? = null,
	val idPriceList: Boolean? = null,
	val id: Boolean? = null
)

data class OptionBindingFields(
	val idOption: Boolean? = null,
	val bindingType: Boolean? = null,
	val idItem: Boolean? = null,
	val position: Boolean? = null,
	val idCategory: Boolean? = null,
	val option: OptionFields? = null,
	val id: Boolean? = null
)

data class OptionFields(
	val description: Boolean? = null,
	val minQuantity: Boolean? = null,
	val maxQuantity: Boolean? = null,
	val id: Boolean? = null
)

data class OptionValueBindingFields(
	val isDefault: Boolean? = null,
	val idItem: Boolean? = null,
	val idCategory: Boolean? = null,
	val optionValue: OptionValueFields? = null,
	val minQuantity: Boolean? = null,
	val maxQuantity: Boolean? = null,
	val prices: PriceFields? = null,
	val id: Boolean? = null,
	val idOptionValue: Boolean? = null
)

data class OptionValueFields(
	val idOption: Boolean? = null,
	val valueType: Boolean? = null,
	val value: Boolean? = null,
	val position: Boolean? = null,
	val color: Boolean? = null,
	val image: Boolean? = null,
	val id: Boolean? = null
)

/**
 * Nests OptionValueBindingFields, which in turn nests OptionValueFields and PriceFields, so a
 * SKU's defining values can come with their data and prices.
 */
data class SkuOptionValueFields(
	val idSku: Boolean? = null,
	val idOptionValueBinding: Boolean? = null,
	val optionValueBinding: OptionValueBindingFields? = null,
	val position: Boolean? = null,
	val id: Boolean? = null
)

data class StockConfigFields(
	val idSalesPoint: Boolean? = null,
	val idSku: Boolean? = null,
	val stockStatus: StockStatusFields? = null,
	val minimumStock: Boolean? = null,
	val stockManagement: Boolean? = null,
	val idWarehouse: Boolean? = null,
	val id: Boolean? = null
)

data class StockStatusFields(
	val stockLevel: Boolean? = null,
	val outgoingQuantity: Boolean? = null,
	val incomingQuantity: Boolean? = null,
	val id: Boolean? = null
)

/**
 * courseChoices nests CourseChoiceFields, whose own prices selection gives each choice its price
 * list.
 */
data class CourseFields(
	val idItem: Boolean? = null,
	val description: Boolean? = null,
	val position: Boolean? = null,
	val min: Boolean? = null,
	val max: Boolean? = null,
	val courseChoices: CourseChoiceFields? = null,
	val id: Boolean? = null
)

data class CourseChoiceFields(
	val idItem: Boolean? = null,
	val idCategory: Boolean? = null,
	val idCourse: Boolean? = null,
	val multiplier: Boolean? = null,
	val position: Boolean? = null,
	val prices: PriceFields? = null,
	val id: Boolean? = null
)
