package com.zenlemex.login

import com.google.gson.reflect.TypeToken

/**
 * Same List<String> Gson token as RandomNicknameListType, as a separate class.
 */
class RandomNicknameListTypeSecond internal constructor() : TypeToken<List<String>>() {}
