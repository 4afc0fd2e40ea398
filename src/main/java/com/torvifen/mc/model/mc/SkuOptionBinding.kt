package com.torvifen.mc.model.mc

/** The value a SKU has for one of its item's SKU options. */
data class SkuOptionBinding(val optionId: String, val optionValueId: String)
