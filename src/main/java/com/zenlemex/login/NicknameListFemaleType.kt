/*
 * Gson type token for reading a JSON array of strings as List<String>.
 */
package com.zenlemex.login

import com.google.gson.reflect.TypeToken

class NicknameListFemaleType : TypeToken<List<String>>()
