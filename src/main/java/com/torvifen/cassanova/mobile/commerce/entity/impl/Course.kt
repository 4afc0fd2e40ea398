package com.torvifen.cassanova.mobile.commerce.entity.impl

import java.math.BigDecimal

/** A course of a menu or composition: the customer picks between min and max of its choices. */
data class Course(
	val id: String? = null,
	val description: String? = null,
	val position: Int? = null,
	val min: Int? = null,
	val max: Int? = null,
	val courseChoices: List<CourseChoice>? = null
)

/** A choice of a course: one item, or any item of a category. */
data class CourseChoice(
	val id: String? = null,
	val idItem: String? = null,
	val idCategory: String? = null,
	val prices: List<Price>? = null,
	val multiplier: BigDecimal? = null
)
