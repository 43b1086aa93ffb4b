/*
 * Reads and writes single typed values in the private SharedPreferences file called name. Every
 * call looks up the preferences through UiUtils.getContext(), so no instance is held between
 * calls.
 */
package com.zenlemex.util

import android.content.Context
import tv.zenlemex.core.util.UiUtils

object SpUtil {

    /**
     * defValue is the value actually stored here, not a fallback. apply() updates memory at once
     * and writes to disk in the background.
     */
    fun putString(
        name: String, psKey: String, defValue: String?
    ) {
        val ps = UiUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)
            .edit()
        ps.putString(psKey, defValue)
        ps.apply()
    }

    /**
     * Returns defValue, null unless given, when the key is missing.
     */
    fun getString(
        name: String, psKey: String, defValue: String? = null
    ): String? {
        return UiUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)
            .getString(psKey, defValue)
    }

    fun putBoolean(
        name: String, psKey: String, defValue: Boolean
    ) {
        UiUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)
            .edit()
            .apply {
                putBoolean(psKey, defValue)
                apply()
            }
    }

    fun getBoolean(
        name: String, psKey: String, defValue: Boolean = false
    ): Boolean {
        val ps = UiUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)
        return ps.getBoolean(psKey, defValue)
    }

    fun putInt(
        name: String, psKey: String, defValue: Int
    ) {
        UiUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)
            .edit().apply {
                putInt(psKey, defValue)
                apply()
            }
    }

    /**
     * Reading a key stored under another type throws ClassCastException, as in every getter here.
     */
    fun getInt(
        name: String, psKey: String, defValue: Int = 0
    ): Int {
        return UiUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)
            .getInt(psKey, defValue)
    }

    fun putFloat(
        name: String, psKey: String, defValue: Float
    ) {
        val ps = UiUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)
            .edit()
        ps.putFloat(psKey, defValue)
        ps.apply()
    }

    fun getFloat(
        name: String, psKey: String, defValue: Float = 0F
    ): Float {
        val ps = UiUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)
        return ps.getFloat(psKey, defValue)
    }
}
