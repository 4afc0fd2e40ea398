package com.torvifen.mc.ui.itemDetail.state

import java.math.BigDecimal

/** What an item detail shows of the product itself. */
data class ItemData(
    val itemId: String,
    val imagesUrls: List<String>,
    val description: String,
    val descriptionExtended: String?,
    val soldByWeight: Boolean,
    val itemPrice: BigDecimal,
    val categoryId: String,
    val departmentId: String,
    val taxId: String,
)
