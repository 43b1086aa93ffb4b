/*
 * Holds integer result codes as compile-time constants, read through the class's companion object.
 */
package com.lormedex.calridex.sound.model

class ResultCode {
    companion object {
        const val CODE_BUY = 2000
        const val CODE_FEE = 2001
        const val CODE_NO_ENOUGH_MONEY = 5005
        const val CODE_NOT_IN_ROOM = 3000
        const val CODE_SHOULD_CONFIRM = 5101
    }
}
