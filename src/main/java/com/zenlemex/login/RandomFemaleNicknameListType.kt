/*
 * Gives Gson a reified List<String> type, so a JSON string array deserializes despite generic
 * erasure.
 */
package com.zenlemex.login

import com.google.gson.reflect.TypeToken

class RandomFemaleNicknameListType internal constructor() : TypeToken<List<String>>() {}
