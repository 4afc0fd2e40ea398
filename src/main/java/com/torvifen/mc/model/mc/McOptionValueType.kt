/*
 * toMcOptionValueType maps OptionValueType to these by matching constant names.
 */
package com.torvifen.mc.model.mc

enum class McOptionValueType {
    POSITIVE,
    NEGATIVE,
    NEUTRAL
}
