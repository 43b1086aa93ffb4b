/*
 * Keeps a list of crash records, newest first, in memory and in SharedPreferences as a JSON
 * string. The list is loaded lazily on first access; addCrash prepends an item and rewrites the
 * whole stored list, and clearCrash empties both copies.
 */
package com.zenlemex.develop.crash

import android.content.Context
import com.google.gson.reflect.TypeToken
import tv.zenlemex.core.util.JsonUtils
import tv.zenlemex.core.util.UiUtils
import java.io.ByteArrayOutputStream
import java.io.PrintStream

object CrashReporterHelper {
    private const val SP_CRASH = "app_crash_list"
    private const val SP_CRASH_LIST_KEY = "app_crash_list_key"

    /**
     * The first read of crashList loads it from SharedPreferences. Later calls change this same
     * mutable list.
     */
    val crashList by lazy {
        getCrashInfoList()
    }

    fun initialize() {

    }

    fun addCrash(e: Throwable, crashMsg: String? = null) {
        // A null or empty crashMsg falls back to the full stack trace.
        val msg = if (crashMsg.isNullOrEmpty()) {
            throwableToString(e)
        } else {
            crashMsg
        }
        crashList.add(0, CrashItemBean(System.currentTimeMillis(), msg))
        val sp = UiUtils.getContext().getSharedPreferences(SP_CRASH, Context.MODE_PRIVATE)
        // commit writes synchronously, so the record is saved before this call returns.
        sp.edit().putString(SP_CRASH_LIST_KEY, JsonUtils.getInstance().toJson(crashList)).commit()
    }

    private fun getCrashInfoList(): MutableList<CrashItemBean> {
        val sp = UiUtils.getContext().getSharedPreferences(SP_CRASH, Context.MODE_PRIVATE)
        val s = sp.getString(SP_CRASH_LIST_KEY, "")
        // A missing key gives the default "", which yields a new empty ArrayList.
        return if (s.isNullOrEmpty()) {
            ArrayList()
        } else {
            JsonUtils.getInstance().fromJson(s!!, object : TypeToken<MutableList<CrashItemBean>>(){}.type)
        }
    }

    fun throwableToString(throwable: Throwable): String {
        val bufferedOutputStream = ByteArrayOutputStream()
        // The stack trace is printed into an in-memory buffer instead of stderr, then decoded as a
        // String.
        throwable.printStackTrace(PrintStream(bufferedOutputStream))
        return bufferedOutputStream.toString()
    }

    fun clearCrash(){
        crashList.clear()
        val sp = UiUtils.getContext().getSharedPreferences(SP_CRASH, Context.MODE_PRIVATE)
        sp.edit().remove(SP_CRASH_LIST_KEY).apply()
    }
}
