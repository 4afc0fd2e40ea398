package com.torvifen.cassanova.mobile.commerce.entity.impl

/** Items matching all the criteria given; a null criterion is not applied. */
data class ItemFilter(
	val ids: List<String>? = null,
	val categoryIds: List<String>? = null,
	val query: ItemQueryFilter? = null,
	val referencesOr: ItemReferencesOrFilter? = null,
	val courseChoiceOnly: Boolean? = null
)

/** SQL-like patterns ("%pan%"); an item matches when one of its fields matches one of them. */
data class ItemQueryFilter(
	val description: List<String>? = null,
	val descriptionExtended: List<String>? = null,
	val skuDescriptionLabel: List<String>? = null
)

/** Items that are one of itemIds or belong to one of categoryIds. */
data class ItemReferencesOrFilter(
	val itemIds: List<String>? = null,
	val categoryIds: List<String>? = null
)

/**
 * Selects the SKUs whose id is one of ids.
 */
data class SkuFilter(
	val ids: List<String>? = null
)
