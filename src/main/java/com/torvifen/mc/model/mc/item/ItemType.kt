package com.torvifen.mc.model.mc.item

/** What kind of product: a plain item, a menu or composition, or a choice inside one of their courses. */
enum class ItemType {
    STANDARD,
    MENU,
    COMPOSITION,
    /**
     * A choice inside a menu course, whose price the menu covers.
     */
    MENU_COURSE_CHOICE,
    COMPOSITION_COURSE_CHOICE
}
