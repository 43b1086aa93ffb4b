/*
 * Plays a VAP animation from the file path held by a VapAnimView and reports its start and end to
 * a GJEffectListener. fromJson reads the loop flag and folder first. startAnimator then sets
 * scale, loop count and visibility, installs the playback listener and a resource fetcher, and
 * starts playback through an IO scheduler. The fetcher fills mix slots with the bitmap fields and
 * shortened nicknames, so those bitmaps must be set before playback starts. cancelAnimator stops
 * playback.
 */
package com.gj.effect.layer

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.gj.effect.GJEffectListener
import com.gj.effect.VapAnimView
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.mix.Resource
import com.tencent.qgame.animplayer.util.ScaleType
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import java.io.File
import org.json.JSONException
import org.json.JSONObject
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

/**
 * Vap格式操作
 */
class VapLayer(context: Context?) : Layer<VapAnimView>(context) {
    /**
     * Set only by fromJson; startAnimator passes -1 to setLoop when true and 0 when false.
     */
    private var loop = false
    /**
     * Read from the required "folder" key in fromJson.
     */
    var folder: String? = null
    override fun startAnimator(listener: GJEffectListener) {
        // Returns without calling the listener, so a caller waiting for onEnd gets nothing when
        // the view or its path is missing.
        if (null == animView || animView!!.filePath == null) {
            return
        }
        animView?.setScaleType(ScaleType.CENTER_CROP)
        animView?.setLoop(if (loop) -1 else 0)
        if (animView != null && animView!!.filePath != null) {
            animView?.visibility = View.VISIBLE
            // The fetcher is only installed when the view has mix info; it is installed again
            // below, and each call sets a new fetcher object.
            initMixInfo()
            animView?.setAnimListener(object : IAnimListener {
                override fun onVideoStart() {
                    Logger.error(tag, "onVideoStart")
                    listener.onStart()
                }

                override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {}
                override fun onVideoComplete() {
                    Logger.error(tag, "onVideoComplete")
                    listener.onEnd()
                }

                // Hiding is posted to the view's queue so the visibility change runs on the view's
                // own thread, and only when hideOnEnd is set.
                override fun onVideoDestroy() {
                    if (hideOnEnd) {
                        animView?.post { animView!!.visibility = View.INVISIBLE }
                    }
                }

                // Failure also ends with onEnd, so the listener sees the same end signal for a
                // failed run as for a completed one.
                override fun onFailed(errorType: Int, errorMsg: String?) {
                    Logger.error(tag, "onFailed : $errorType---$errorMsg")
                    UiUtils.showToast("播放失败: $errorMsg")
                    listener.onEnd()
                }

                override fun onVideoConfigReady(config: AnimConfig): Boolean {
                    return true
                }
            })
        }
        initMixInfo()
        Observable.just<Any>(animView?.filePath!!).observeOn(Schedulers.io()).subscribe(object : Consumer<Any> {
            // The path is handed off to the scheduler from Schedulers.io(), so startPlay runs off
            // the calling thread and the view's filePath is read only once.
            override fun accept(t: Any) {
                play(t as String)
            }

            fun play(filePath: String) {
                animView?.startPlay(File(filePath))
            }
        })
    }

    override fun cancelAnimator() {
        animView?.stopPlay()
    }

    /**
     * Used by fetchImage: a null from or to bitmap falls back to defaultBitmap, and if that is
     * null too the slot gets null.
     */
    var fromBitmap: Bitmap? = null
    var toBitmap: Bitmap? = null
    var defaultBitmap: Bitmap? = null
    private fun initMixInfo() {
        if (null == animView || animView!!.animMixInfo == null) {
            return
        }
        animView?.setFetchResource(object : IFetchResource {
            override fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit) {
                // Example: for tag "[toHeadPic]" with toBitmap null and defaultBitmap set, the
                // slot gets defaultBitmap; an unknown tag gets null.
                when (resource.tag) {
                    "[fromHeadPic]" -> {
                        result(fromBitmap ?: defaultBitmap)
                    }
                    "[toHeadPic]" -> {
                        result(toBitmap ?: defaultBitmap)
                    }
                    else -> result(null)
                }
            }

            override fun fetchText(resource: Resource, result: (String?) -> Unit) {
                // Example: a fromNickname of "Alexander" is given to the "[fromNickname]" slot as
                // "Alexa".
                when (resource.tag) {
                    "[fromNickname]" -> result(NicknameTruncator.invoke(animView?.animMixInfo?.fromNickname))
                    "[toNickname]" -> result(NicknameTruncator.invoke(animView?.animMixInfo?.toNickname))
                    else -> result(null)
                }
            }

            override fun releaseResource(resources: List<Resource>) {
                // Each returned bitmap is recycled and its reference cleared so the recycled
                // bitmap is not drawn again.
                resources.forEach {
                    it.bitmap?.recycle()
                    it.bitmap = null
                }
            }
        })
    }

    /**
     * A missing loop key means false; a missing or non-string folder key throws
     * IllegalArgumentException that wraps the JSONException.
     */
    override fun fromJson(json: JSONObject) {
        super.fromJson(json)
        loop = json.optBoolean("loop", false)
        try {
            folder = json.getString("folder")
        } catch (e: JSONException) {
            throw IllegalArgumentException("Unable to parse LottieLayer json.", e)
        }
    }

    private val tag = "VapLayer"
}
