/*
 * Finds a local copy of an auto-greet voice clip, downloading it only when it is not already
 * cached. The local path is written onto the bean's audio object, and the same bean is then
 * emitted.
 */
package com.gj.rong.message

import android.content.Context
import com.gj.rong.model.AutoGreetContentBean
import io.reactivex.Observable
import java.io.File
import kotlin.jvm.JvmStatic
import tv.zenlemex.core.network.ApiClient as ApiBiz
import tv.zenlemex.core.rx.ResultTransformer
import tv.zenlemex.core.util.Md5Utils
import tv.zenlemex.core.util.UiUtils as UIUtils

object AutoGreetVoiceDownloader {

    @JvmStatic
    fun download(item: AutoGreetContentBean): Observable<AutoGreetContentBean> {
        // A missing audio object or URL becomes an error Observable instead of a thrown exception,
        // so callers get it through onError.
        val audio = item.audio ?: return Observable.error(NullPointerException("audio url should not be null"))
        val urlString = audio.url ?: return Observable.error(NullPointerException("audio url should not be null"))
        val context: Context = UIUtils.getContext()
        val audioDir = File(context.applicationContext.getFileStreamPath("message_audio"), audio.folder)
        if (!audioDir.exists()) audioDir.mkdirs()
        // The file name comes from the URL through Md5Utils.md5Format, so the same URL in the same
        // folder reuses the same file.
        val urlMd5 = Md5Utils.md5Format(urlString)
        val localFile = File(audioDir, "$urlMd5.wav")
        // On a cache hit the bean is emitted at once with no network call. In both branches the
        // bean is changed in place.
        return if (localFile.exists()) {
            audio.localPath = localFile.absolutePath
            Observable.just(item)
        } else {
            ApiBiz.getInstance().download(urlString, localFile)
                .compose(ResultTransformer())
                .map {
                    audio.localPath = it.absolutePath
                    item
                }
        }
    }

}
