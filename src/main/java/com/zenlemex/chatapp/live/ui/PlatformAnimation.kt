/*
 * Plays SVGA effects one at a time from a queue of OnPlatformAnimationBean entries, filling in
 * user and anchor names and head pictures. enqueue adds an entry and posts a play message. The
 * handler starts the next entry only when nothing is animating. Every step that ends, whether a
 * skipped entry, a failed download or parse, or a finished animation, posts that message again so
 * the queue keeps draining. Each effect file is fetched through FileProviders into a cache path,
 * parsed by SVGAParser and shown once in the view; destroy stops playback and drops pending
 * messages.
 */
package com.zenlemex.chatapp.live.ui

import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.gj.basemodule.network.EmptyObserver
import com.gj.effect.util.StorageUtils
import com.zenlemex.chatapp.live.model.OnPlatformAnimationBean
import com.zenlemex.chatapp.live.view.AnimationListenerAdapter
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.ViewScopeProvider
import tv.zenlemex.core.util.FileProviders
import tv.zenlemex.core.util.UiUtils
import java.io.File
import java.io.FileInputStream
import java.util.LinkedList

class PlatformAnimation(private val svgaImageView: SVGAImageView) : LifecycleObserver {

    /**
     * The only message type this class sends.
     */
    private val MSG_PLAY_ANIM = 1

    /**
     * Runs on the looper of the thread that created this object, so the queue is read there.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // A message that arrives while an animation runs is dropped; onFinished posts a fresh
            // one when it ends.
            if (svgaImageView.isAnimating()) {
                return
            }
            if (queue.isEmpty()) {
                return
            }
            if (!svgaImageView.isShown) {
                svgaImageView.visibility = View.VISIBLE
            }
            play(queue.remove())
        }
    }

    private val queue = LinkedList<OnPlatformAnimationBean>()

    fun enqueue(data: OnPlatformAnimationBean) {
        queue.add(data)
        handleDequeue()
    }

    private fun handleDequeue() {
        // Clearing pending messages first means several quick enqueue calls collapse into one
        // message, so only one entry is taken per message.
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessage(MSG_PLAY_ANIM)
    }

    private fun play(data: OnPlatformAnimationBean) {
        val url = data.effectUrl
        // An entry with no effect url is skipped and the queue moves on to the next entry.
        if (TextUtils.isEmpty(url)) {
            handleDequeue()
            return
        }
        // The cache file name comes from the url, so the same url always maps to the same path.
        val path = StorageUtils.getCachePath(UiUtils.getContext(), "effect") + File.separator + FileProviders.getFileName(url)
        // A failed download still moves the queue on; the subscription is tied to the view's
        // scope, so detaching the view disposes it.
        FileProviders.get(path, url).doOnNext { play(path, data, it.file) }
                .doOnError { handleDequeue() }
                .`as`(AutoDispose.autoDisposable(ViewScopeProvider.from(svgaImageView)))
                .subscribe(EmptyObserver())
    }

    private fun play(path: String, data: OnPlatformAnimationBean, file: File) {
        // The file path is passed as the parser's cache key, and a parse error moves on to the
        // next entry.
        SVGAParser(UiUtils.getContext()).decodeFromInputStream(FileInputStream(file), path, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                play(videoItem, data)
            }

            override fun onError() {
                handleDequeue()
            }
        })
    }

    private fun play(videoItem: SVGAVideoEntity, data: OnPlatformAnimationBean) {
        val dynamicEntity = SVGADynamicEntity()
        val svgaDrawable = SVGADrawable(videoItem, dynamicEntity)
        val paint = TextPaint()
        // One bold 9dp paint with a light shadow is shared by both names.
        paint.textSize = UiUtils.dpToPx(9).toFloat()
        paint.color = Color.parseColor("#2e0c00")
        paint.isFakeBoldText = true
        paint.setShadowLayer(3f, 1f, 1f, Color.parseColor("#ffec95"))
        // Missing names become empty strings, so the text slots are always set.
        val userName = data.userName ?: ""
        val anchorName = data.anchorName ?: ""
        // From M on, each name is laid out in a 60dp-wide centered single line, with an ellipsis
        // at the end if too long; older versions pass plain text with the paint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val userNameLayout = StaticLayout.Builder.obtain(userName, 0, userName.length, paint, UiUtils.dpToPx(60))
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setEllipsize(TextUtils.TruncateAt.END).setMaxLines(1).build()
            val anchorNameLayout = StaticLayout.Builder.obtain(anchorName, 0, anchorName.length, paint, UiUtils.dpToPx(60))
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setEllipsize(TextUtils.TruncateAt.END).setMaxLines(1).build()
            // These keys must match the layer keys inside the effect file, or the text is not
            // shown.
            dynamicEntity.setDynamicText(userNameLayout, "yonghunicheng")
            dynamicEntity.setDynamicText(anchorNameLayout, "zhubonicheng")
        } else {
            dynamicEntity.setDynamicText(userName, paint, "yonghunicheng")
            dynamicEntity.setDynamicText(anchorName, paint, "zhubonicheng")
        }
        // Missing head picture urls become empty strings.
        dynamicEntity.setDynamicImage(data.userHeadPic ?: "", "yonghutouxiang")
        dynamicEntity.setDynamicImage(data.anchorHeadPic ?: "", "zhubotouxiang")
        svgaImageView.setImageDrawable(svgaDrawable)
        // One loop makes the animation finish, which triggers onFinished and the next entry.
        svgaImageView.loops = 1
        svgaImageView.startAnimation()
        svgaImageView.setCallback(object : AnimationListenerAdapter() {
            override fun onFinished() {
                handleDequeue()
            }
        })
    }

    /**
     * The queue is kept, so leftover entries wait until enqueue is called again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        svgaImageView.stopAnimation()
        handler.removeCallbacksAndMessages(null)
    }

}
