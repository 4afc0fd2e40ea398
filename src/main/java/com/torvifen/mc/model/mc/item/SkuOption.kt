/*
 * Names an option and lists the values it can take.
 */
package com.torvifen.mc.model.mc.item

data class SkuOption(val id: String, val description: String,
                     val values: List<SkuOptionValue>)
