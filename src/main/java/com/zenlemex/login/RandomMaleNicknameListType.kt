package com.zenlemex.login

import com.google.gson.reflect.TypeToken

/**
 * Same List<String> Gson token as RandomFemaleNicknameListType, as a separate class.
 */
class RandomMaleNicknameListType internal constructor() : TypeToken<List<String>>() {}
