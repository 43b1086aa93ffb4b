/*
 * Lets Room store a string list as one JSON array column and read it back.
 */
package com.gj.basemodule.db

import androidx.room.TypeConverter
import com.google.gson.Gson

class DbSimpleConverter {
    @TypeConverter
    fun listToJson(value: List<String>) = Gson().toJson(value)

    @TypeConverter
    fun jsonToList(value: String): List<String> {
        return Gson().fromJson(value, Array<String>::class.java).asList()
    }
}
