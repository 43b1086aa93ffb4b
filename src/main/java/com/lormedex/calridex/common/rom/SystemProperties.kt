/*
 * Reads a system property by running getprop in a child process and returning its first output
 * line.
 */
package com.lormedex.calridex.common.rom

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Reads a system property through the getprop command; returns null on I/O failure.
 */
fun getProp(name: String): String? {
    var line: String?
    var input: BufferedReader? = null
    try {
        val p = Runtime.getRuntime().exec("getprop $name")
        input = BufferedReader(InputStreamReader(p.inputStream), 1024)
        // Only the first line is read; readLine returns null if the process writes nothing.
        line = input.readLine()
        input.close()
    } catch (ex: IOException) {
        return null
    } finally {
        try {
            input?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    return line
}
