/*
 * Event carrying a user id and whether attention is set for it.
 */
package com.lormedex.calridex.event

class OnAttentionEvent(
    val isAttention: Boolean,

    val uid: String
)
