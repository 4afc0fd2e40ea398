package com.torvifen.mc.model.mapping

import com.torvifen.cassanova.mobile.commerce.entity.impl.FidelitySalesPoint

/** "street, zip city", of the parts the sales point has; null when it has none. */
fun FidelitySalesPoint.getAddress(): String? =
    listOfNotNull(street, listOfNotNull(zipCode, city).joinToString(" ").ifBlank { null }).joinToString(", ").ifBlank { null }
