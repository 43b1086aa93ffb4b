/*
 * Pairs a Changer with from and to values; to defaults to -2.
 */
package com.gj.rong.conversations

class AdapterUI(
    val changer: Changer,
    val from: Int,
    val to: Int = -2
)
