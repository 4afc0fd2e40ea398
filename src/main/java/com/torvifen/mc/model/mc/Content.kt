package com.torvifen.mc.model.mc

/** A content section of the program (an "other" menu entry) and its pages. */
data class Content(val id: Long, val title: String?, val items: List<Item>) {
    /**
     * Only description is required; title and image may be missing.
     */
    data class Item(val id: Long, val title: String?, val image: String?, val description: String)
}
