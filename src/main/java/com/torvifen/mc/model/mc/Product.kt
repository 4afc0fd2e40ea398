package com.torvifen.mc.model.mc

import com.torvifen.mc.model.mc.item.ItemType

/** A row of the catalogue: price is the display text of the item's price; a menu or composition opens the detail of its courses. */
data class Product(val id: String, val description: String, val imageUrl: String?, val price: String, val itemType: ItemType)
