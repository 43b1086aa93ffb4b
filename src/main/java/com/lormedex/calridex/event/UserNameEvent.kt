package com.lormedex.calridex.event

/**
 * The remark of the user [uid] changed.
 */
class UserNameEvent(val uid: String?, val nickname: String?, val remark: String?)
