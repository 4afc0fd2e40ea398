package com.torvifen.cassanova.mobile.commerce.entity.impl

/** The link to an order's TsPay payment page. */
data class TsPayLinkToSaveUrlResult(val tspayLinkToSaveUrl: String? = null)
