/*
 * One value of an option, linked to it by optionId, with an optional position.
 */
package com.torvifen.mc.model.mc.item

data class SkuOptionValue(val optionId: String, val id: String,
                          val description: String, val position: Int? = null)
