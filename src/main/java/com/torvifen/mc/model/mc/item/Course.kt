package com.torvifen.mc.model.mc.item

/** A course of a menu or composition: between minimum and maximum of its choices are picked. */
data class Course(
    val id: String,
    val description: String,
    val position: Int?,
    val minimum: Int?,
    val maximum: Int?,
    val courseChoices: List<CourseChoice>
)

/** Offers one item (idItem) or every item of a category (idCategory). */
data class CourseChoice(val id: String, val idCourse: String, val idItem: String?, val idCategory: String?)
