/*
 * Accepts a null or empty path, or one ending in "gif"; the match is case-sensitive and needs no
 * dot.
 */
package com.zenlemex.chatapp.activity

import android.text.TextUtils
import com.yanzhenjie.album.Filter

class GifFileFilter : Filter<String> {
    override fun filter(attributes: String?): Boolean {
        return attributes.isGifOrEmpty()
    }

    private fun String?.isGifOrEmpty(): Boolean {
        return TextUtils.isEmpty(this) || this!!.endsWith("gif")
    }
}
