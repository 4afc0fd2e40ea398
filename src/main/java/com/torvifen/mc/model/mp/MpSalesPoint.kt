package com.torvifen.mc.model.mp

/** A sales point: `id` in the loyalty program, `idSalesPoint` in the shop; distance in meters from the user. */
data class MpSalesPoint(val id: Long, val idSalesPoint: Long, val distance: Float?, val name: String, val address: String?, val image: String?)
