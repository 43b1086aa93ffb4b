package com.gj.rong.conversations

/**
 * How the conversation adapter changed: everything, or one item inserted, removed or changed.
 */
enum class Changer {
    ALL,
    INSERT,
    REMOVE,
    CHANGE
}
