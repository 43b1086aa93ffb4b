package com.gj.rong.utils

/**
 * Told when a list has been scrolled to its end.
 */
interface OnBottomListener {
    fun onBottom()
}
