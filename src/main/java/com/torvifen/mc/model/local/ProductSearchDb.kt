package com.torvifen.mc.model.local

/** A search the user made in the catalogue, kept on the device. */
data class ProductSearchDb(val text: String)
