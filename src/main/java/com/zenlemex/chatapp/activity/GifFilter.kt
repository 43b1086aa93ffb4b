/*
 * Matches a path when it is null or empty, or when it contains "gif" anywhere. The match is
 * case-sensitive, so "GIF" does not count.
 */
package com.zenlemex.chatapp.activity

import android.text.TextUtils
import com.yanzhenjie.album.Filter

internal object GifFilter :Filter<String> {

    override fun filter(value: String?): Boolean {
        return isEmptyOrGif(value)
    }

    private fun isEmptyOrGif(value: String?) : Boolean{
        var emptyOrGif: Boolean = TextUtils.isEmpty(value)
        if (emptyOrGif) {
           emptyOrGif = true
        } else {
            emptyOrGif = value!!.contains("gif")
        }
        return emptyOrGif
    }
}
