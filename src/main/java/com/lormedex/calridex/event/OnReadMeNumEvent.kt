package com.lormedex.calridex.event

/**
 * The number of users who looked at the local user's profile.
 */
class OnReadMeNumEvent(private val num: Int) {
    fun getNum(): Int = num
}
