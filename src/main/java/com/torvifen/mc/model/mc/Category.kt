package com.torvifen.mc.model.mc

/** A category of the shop's catalogue. */
data class Category(val id: String, val description: String, val imageUrl: String?)
