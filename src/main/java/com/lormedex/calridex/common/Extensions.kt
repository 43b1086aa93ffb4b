/*
 * Helpers for Android code that share no state: fragments and activities get view models through a
 * plain NewInstanceFactory, gzip files are unpacked beside themselves, media files are probed for
 * duration, canvases draw under a temporary clip, and views get click listeners gated by
 * UIUtils.isRapidCall.
 */
package com.lormedex.calridex.common

import android.graphics.Canvas
import android.graphics.Path
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.io.File
import java.util.zip.GZIPInputStream
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils as UIUtils

/**
 * 使用到vm的模板方法
 */
inline fun <reified R : ViewModel> Fragment.simpleVm(): R {
    return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[R::class.java]
}

/**
 * 使用到vm的模板方法
 * 公用 Activity 的 VM
 */
inline fun <reified R : ViewModel> Fragment.simpleVmByActivity(): R {
    // Scoping the provider to the host activity makes all fragments of that activity share one
    // instance; requireActivity throws when the fragment is not attached.
    return ViewModelProvider(this.requireActivity(), ViewModelProvider.NewInstanceFactory())[R::class.java]
}

inline fun <reified R : ViewModel> ComponentActivity.simpleVm(): R {
    return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[R::class.java]
}

/**
 * 将数值限制在 [minimum, maximun] 范围内
 */
fun Int.limit(minimum: Int, maximun: Int): Int = Math.min(Math.max(this, minimum), maximun)


fun File.unGzip(ext: String? = null, delZipFile: Boolean = false): File? {
    return try {
        Logger.debug(
            "TAG",
            "unGzip() called with: ext = $ext, delZipFile = $delZipFile",
            true
        )
        // nameWithoutExtension drops only the last suffix, so a.mp4.gz gives a.mp4 when ext is
        // null and a.mp4.bin when ext is ".bin".
        val outFile = File(parent, nameWithoutExtension + (ext ?: ""))
        // An existing output file is returned as is, without decompressing again or deleting the
        // source.
        if (outFile.exists()) {
            return outFile
        }
        // The whole decompressed content is held in memory before writing, and use closes the gzip
        // stream.
        outFile.writeBytes(GZIPInputStream(inputStream()).use {
            it.readBytes()
        })
        if (delZipFile)
            delete()

        Log.d("unGzip", "unGzip() called origin:${length() / 1024}k")
        Log.d("unGzip", "unGzip() called ${outFile.length() / 1024}k")
        outFile
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun File.duration(): Long {
    return try {
        val uri = Uri.parse(toURI().toString())
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(UIUtils.getContext().applicationContext, uri)
            var duration =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            Log.d("TAG", "duration() called " + duration)
            // A missing duration key or any exception while setting up or extracting yields -1,
            // and the retriever is released in both cases.
            if (duration != null) {
                duration.toLong();
            } else {
                return -1
            }
        } finally {
            retriever.release()
        }

    } catch (e: Exception) {
        e.printStackTrace()
        -1L
    }
}

inline fun Canvas.withClip(clipPath: Path, block: (Canvas.() -> Unit)) {
    // Restoring to the saved count removes the clip even if block throws, so the canvas state is
    // left as it was.
    val saveCount = save()
    clipPath(clipPath)
    try {
        block()
    } finally {
        restoreToCount(saveCount)
    }
}


fun View.setOftenClickListener(threshold: Long = 600, block: (View) -> Unit) {
    setOnClickListener {
        if (UIUtils.isRapidCall(threshold)) return@setOnClickListener
        block(it)
    }
}
