package com.lormedex.calridex.event

import com.lormedex.calridex.response.LoginResponse

/**
 * Opens customer service; a blocked user's info is passed along when there is one.
 */
class OnServiceActivityEvent(val bean: LoginResponse.BlockUserInfoDTO?)
