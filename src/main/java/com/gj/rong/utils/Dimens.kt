@file:JvmName("Dimens")

package com.gj.rong.utils

/** dp in pixels, for callers that have the number at hand rather than as a receiver. */
fun dpToPx(dp: Int): Int = dp.dpToPx()
