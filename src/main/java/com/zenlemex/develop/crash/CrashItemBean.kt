package com.zenlemex.develop.crash

/**
 * One recorded crash: when it happened and its message (the stack trace unless a message was
 * given).
 */
data class CrashItemBean(val time: Long, val msg: String?)
