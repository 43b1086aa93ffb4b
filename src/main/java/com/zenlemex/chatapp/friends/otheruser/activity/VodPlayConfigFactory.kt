/*
 * Builds a new TXVodPlayConfig on each call, caching videos in videoCache under the app's files
 * directory, at most 10 items.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import com.tencent.rtmp.TXVodPlayConfig
import tv.zenlemex.core.util.UiUtils as UIUtils

internal object VodPlayConfigFactory : () -> TXVodPlayConfig {
    override fun invoke(): TXVodPlayConfig {
        return TXVodPlayConfig().apply {
            // 设置缓存文件夹
            setCacheFolderPath("${UIUtils.getContext().filesDir.absolutePath}/videoCache")
            // 设置最大缓存个数
            setMaxCacheItems(10)
        }
    }
}
