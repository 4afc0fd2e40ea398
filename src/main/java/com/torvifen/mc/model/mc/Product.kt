package com.torvifen.mc.model.mc

/** A row of the catalogue: price is the display text of the item's price. */
data class Product(val id: String, val description: String, val imageUrl: String?, val price: String)
