package com.torvifen.mc.model.mc

/** A picture of the program's gallery, with its caption. */
data class GalleryImage(val image: String?, val text: String?)
