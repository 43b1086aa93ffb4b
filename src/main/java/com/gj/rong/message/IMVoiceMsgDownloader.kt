/*
 * Downloads voice message audio into app-private storage through two FIFO queues: a listening
 * queue for items the user chose to play and a background queue for newly received messages. Each
 * queue starts a new download only while its current task field is null, and downloadNext tries
 * both queues whenever a slot may have been freed. download picks a path by URL: URLs containing
 * ".wav" are saved straight to a file, while others are fetched as bytes, written as .amr and
 * passed through unGzip. On success the companion gets localPath and downloadTime, is stored via
 * IMVoiceMsgHelper, announced on RxBus, removed from both queues and its slot freed; on failure
 * only the slot is freed.
 */
package com.gj.rong.message

import android.util.Log
import com.gj.basemodule.common.RxBus
import com.lormedex.calridex.common.unGzip
import com.gj.basemodule.db.model.IMVoiceMsgCompanion
import com.gj.basemodule.model.OnIMVoiceMsgDownloadedEvent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File
import java.util.concurrent.LinkedBlockingDeque
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.ApiClient
import tv.zenlemex.core.rx.ResultTransformer
import tv.zenlemex.core.util.UiUtils as UIUtils

/**
 * 音频文件下载和缓存类
 * <p>
 * 音频文件下载需要注意两个点：1. 当用户点击或者点击播放后播放文件（涉及优先级）；2. 接收IM消息后的后台下载。
 */
object IMVoiceMsgDownloader {
    private const val TAG = "IMVoiceMsgDownloader"

    /**
     * 文件存储目录。
     */
    private var recordDir =
        UIUtils.getContext().applicationContext.getFileStreamPath("message_audio")

    /**
     * 后台队列，接收到新音频消息后的后台下载
     */
    private var backgroundQueen = LinkedBlockingDeque<IMVoiceMsgCompanion>()
    /**
     * Holds the subscription of the running background download so it can be disposed before the
     * field is replaced.
     */
    private var backgroundDisposable: Disposable? = null
    /**
     * Non-null while a background download runs; callbacks compare it with == to decide which slot
     * to free, so IMVoiceMsgCompanion equality decides the match.
     */
    private var currentBackgroundTask: IMVoiceMsgCompanion? = null

    /**
     * 用户点击播放产生的下载队列。
     */
    private var listeningQueen = LinkedBlockingDeque<IMVoiceMsgCompanion>()
    /**
     * Holds the listening download's subscription; addToListeningQueue disposes it when the
     * running item is no longer wanted.
     */
    private var listeningDisposable: Disposable? = null
    /**
     * Non-null while a listening download runs; the queue guards, success and error handlers all
     * compare against it.
     */
    private var currentListenerTask: IMVoiceMsgCompanion? = null

    /**
     * 把这个加入到 Listening Queue 队列中，可以保证马上调起前置下一个（或重新开始）
     */
    fun addToListeningQueue(queen: Collection<IMVoiceMsgCompanion>, isAppendMode: Boolean = false) {
        Logger.debug(TAG, "addToListeningQueue() called with: queen = ${queen.size}, isAppendMode = $isAppendMode", true)
        // Append mode keeps the current listening queue and adds only items that are not running,
        // not already queued and not yet downloaded; every given item is taken out of the
        // background queue either way.
        if (isAppendMode) {
            queen.forEach {
                    if (currentListenerTask != it && !listeningQueen.contains(it)) {
                        // A null row or a row with an empty localPath counts as not downloaded, so
                        // only such items are queued.
                        val companion = IMVoiceMsgHelper().query(it)
                        if (companion?.localPath.isNullOrEmpty()) {
                            Logger.debug(TAG, "addToListeningQueue() called add to listeningQueue", true)
                            listeningQueen.add(it)
                        }
                    }
                    if (backgroundQueen.contains(it)) {
                        Logger.debug(TAG, "addToListeningQueue() called remove from another", true)
                        backgroundQueen.remove(it)
                    }
                }

            downloadNext()
        } else {
            // Replace mode first moves old listening items to the background queue so they still
            // download later, unless they are running, already in the background queue, or have a
            // localPath on the object or in the database.
            listeningQueen.forEach {
                if (currentBackgroundTask != it
                    && currentListenerTask != it
                    && !backgroundQueen.contains(it)
                ) {
                    if (!it.localPath.isNullOrEmpty()) { // 已经下载且写入数据库的，不需要加入
                        return@forEach
                    }
                    val companion = IMVoiceMsgHelper().query(it)
                    if (companion?.localPath.isNullOrEmpty()) {
                        backgroundQueen.add(it)
                    }
                }
            }

            // The listening queue is then rebuilt from queen in the given order. Example: old
            // listening [A,B], new queen [C,A]: A and B go to background, then C and A are added
            // to listening and A is removed from background, leaving listening [C,A] and
            // background [B].
            listeningQueen.clear()
            queen.forEach {
                // The item already downloading in the listening slot is not re-added. An item
                // running in the background slot is also not added and keeps downloading there.
                if (currentListenerTask != it) {
                    if (currentBackgroundTask != it
                        && !listeningQueen.contains(it)
                    ) {
                        val companion = IMVoiceMsgHelper().query(it)
                        if (companion?.localPath.isNullOrEmpty()) {
                            listeningQueen.add(it)
                        }
                    }
                }
                if (backgroundQueen.contains(it)) { // 如果点击的是收到音频消息未处理的，需要把对应的从后台队列中拿出来
                    backgroundQueen.remove(it)
                }
            }

            // Cancelling the running listening download and clearing currentListenerTask lets
            // downloadNext start the first newly clicked item at once instead of waiting for the
            // old request; a running download of a newly clicked item, skipped above, goes on.
            if (currentListenerTask !in queen) {
                dispose(listeningDisposable)
                currentListenerTask = null
            }

            downloadNext()
        }
    }

    private fun startDownloadBackground() {
        Logger.debug(
            TAG,
            "startDownloadBackground() called backgroundQueen: ${backgroundQueen.size}",
            true
        )
        // At most one background download runs at a time; currentBackgroundTask stays non-null
        // until its download ends.
        if (backgroundQueen.size > 0 && currentBackgroundTask == null) {
            // poll takes the head, so background items download in the order they were added.
            backgroundQueen.poll()?.let {
                downloadBackground(it)
            }
        }
    }

    private fun startDownloadListeningVoice() {
        Logger.debug(
            TAG,
            "startDownloadListeningVoice() called listeningQueen: ${listeningQueen.size}",
            true
        )
        if (listeningQueen.size > 0 && currentListenerTask == null) {
            listeningQueen.poll()?.let {
                downloadListening(it)
            }
        }
    }

    /**
     * 把这个加入到 Background Queue 队列中
     */
    fun addToBackgroundQueue(queen: Collection<IMVoiceMsgCompanion>) {
        Log.d(TAG, "addToBackgroundQueue() called with: queen = ${queen.size}")
        // An item is added only if it is in neither slot, not already in the background queue and
        // has no stored localPath.
        queen.forEach {
            if (currentBackgroundTask != it
                && currentListenerTask != it
                && !backgroundQueen.contains(it)
            ) {
                val companion = IMVoiceMsgHelper().query(it)
                if (companion?.localPath.isNullOrEmpty()) {
                    backgroundQueen.add(it)
                }
            }
        }

        // Only the background slot is started here; the listening queue is left as it is.
        startDownloadBackground()
    }

    private fun downloadBackground(imVoiceMsgCompanion: IMVoiceMsgCompanion) {
        Logger.debug(
            TAG,
            "downloadBackground() called with: imVoiceMsgCompanion = $imVoiceMsgCompanion",
            true
        )
        // The task is set before subscribing so that a callback arriving at once still finds it
        // and frees the slot.
        currentBackgroundTask = imVoiceMsgCompanion
        dispose(backgroundDisposable)
        backgroundDisposable = download(imVoiceMsgCompanion)
    }

    /**
     * Runs inside the stream before the subscriber, so the database row with localPath exists
     * before the downloaded event is sent.
     */
    private object CompanionSaver: Consumer<IMVoiceMsgCompanion> {
        override fun accept(t: IMVoiceMsgCompanion) {
            IMVoiceMsgHelper().insert(t)
        }
    }

    /**
     * Success handler for the .wav path.
     */
    private object DownloadSuccessConsumer: Consumer<IMVoiceMsgCompanion> {
        override fun accept(t: IMVoiceMsgCompanion) {
            Logger.debug(TAG, "download() wav called subscribe $t", true)
            RxBus.getInstance().send(OnIMVoiceMsgDownloadedEvent(t))
            // Removal is by id, so queued entries for the same message are dropped even when they
            // are different objects that are not equal to t.
            backgroundQueen.removeAll { it.id == t.id }
            listeningQueen.removeAll { it.id == t.id }

            // Only the slot whose task equals t is freed; a companion matching neither slot frees
            // nothing.
            if (t == currentBackgroundTask) {
                currentBackgroundTask = null
            } else if (t == currentListenerTask) {
                currentListenerTask = null
            }
            downloadNext()
        }

    }

    /**
     * Takes the task in its constructor because the Throwable does not carry it. The failed item
     * is not re-queued, so it stays undownloaded until it is added again.
     */
    private class WavDownloadErrorHandler(private val task: IMVoiceMsgCompanion): Consumer<Throwable> {
        override fun accept(e: Throwable?) {
            Logger.debug(TAG, "download() called subscribe on error $e", true)

            // On failure the task's slot is freed as on success, so the next queued item starts.
            if (task == currentBackgroundTask) {
                currentBackgroundTask = null
            } else if (task == currentListenerTask) {
                currentListenerTask = null
            }

            downloadNext()
        }
    }

    private fun download(imVoiceMsgCompanion: IMVoiceMsgCompanion): Disposable? {
        Logger.debug(TAG, "download() called with: imVoiceMsgCompanion = $imVoiceMsgCompanion", true)
        // The check matches ".wav" anywhere in the URL. Example: ".../a.wav?x=1" takes this branch
        // and is saved as dirName/fileName.wav.
        if (imVoiceMsgCompanion.url.contains(".wav")) {
            Logger.debug(TAG, "download() called with -- download wav", true)
            val dir = File(recordDir, imVoiceMsgCompanion.dirName)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(dir, "${imVoiceMsgCompanion.fileName}.wav")
            // The returned Disposable is stored by the caller in the matching slot's disposable
            // field.
            return ApiClient.getInstance().downloadFile(imVoiceMsgCompanion.url, file)
                .compose(ResultTransformer())
                .flatMap { it: File ->
                    Logger.debug(TAG, "download() called download finish size: ${it.length()}, save and bind", true)
                    Observable
                        .just(imVoiceMsgCompanion)
                        .map { cmp ->
                            val absolutePath = it.absolutePath
                            cmp.localPath = absolutePath
                            cmp.downloadTime = System.currentTimeMillis()

                            cmp
                        }
                        .doOnNext(CompanionSaver)
                }
                .subscribe(DownloadSuccessConsumer, WavDownloadErrorHandler(imVoiceMsgCompanion))
        } else {
            // fromCallable reads the URL only on subscription. The bytes then go through
            // handleGzip, and the resulting file path is stored on the companion.
            return Observable
                .fromCallable { imVoiceMsgCompanion.url }
                .flatMap(ApiClient.getInstance()::downloadBytes)
                .compose(ResultTransformer())
                .flatMap { handleGzip(it, imVoiceMsgCompanion) }
                .flatMap { file: File ->
                    Observable
                        .just(imVoiceMsgCompanion)
                        .map { cmp ->
                            cmp.localPath = file.absolutePath
                            cmp.downloadTime = System.currentTimeMillis()

                            cmp
                        }
                        .doOnNext(CompanionSaver)
                }
                .subscribe({ cmp ->
                    Logger.debug(TAG, "download() called subscribe $cmp", true)
                    // Same order as DownloadSuccessConsumer: event first, then queue cleanup, slot
                    // release and downloadNext.
                    RxBus.getInstance().send(OnIMVoiceMsgDownloadedEvent(cmp))
                    backgroundQueen.removeAll { it.id == cmp.id }
                    listeningQueen.removeAll { it.id == cmp.id }

                    if (cmp == currentBackgroundTask) {
                        currentBackgroundTask = null
                    } else if (cmp == currentListenerTask) {
                        currentListenerTask = null
                    }
                    downloadNext()
                }, { e ->
                    Logger.debug(TAG, "download() called subscribe on error $e", true)

                    // This follows the same failure rule as WavDownloadErrorHandler: the
                    // task's slot is freed.
                    if (imVoiceMsgCompanion == currentBackgroundTask) {
                        currentBackgroundTask = null
                    } else if (imVoiceMsgCompanion == currentListenerTask) {
                        currentListenerTask = null
                    }

                    downloadNext()
                })
        }
    }

    private fun downloadNext() {
        Logger.debug(TAG, "downloadNext() called", true)
        startDownloadBackground()
        // Background is tried first, but the two slots are independent, so one download from each
        // queue can run at the same time.
        startDownloadListeningVoice()
    }

    private fun downloadListening(imVoiceMsgCompanion: IMVoiceMsgCompanion) {
        Log.d(TAG, "download() called with: imVoiceMsgCompanion = $imVoiceMsgCompanion")
        // Same order as downloadBackground: mark the slot busy, end the old subscription, then
        // start the new one.
        currentListenerTask = imVoiceMsgCompanion
        dispose(listeningDisposable)
        listeningDisposable = download(imVoiceMsgCompanion)
    }

    /**
     * Writes the raw bytes to dirName/fileName.amr, then emits the file returned by unGzip(".wav",
     * true). An exception in either map, such as a failed write, reaches the error lambda in
     * download and frees the slot.
     */
    private fun handleGzip(
        it: ByteArray,
        imVoiceMsgCompanion: IMVoiceMsgCompanion
    ): Observable<File> {
        Logger.debug(
            TAG,
            "handleGzip() called with: it = ${it.size}, voiceMsgCompanion = $imVoiceMsgCompanion",
            true
        )
        return Observable
            .just(it) //Bytes
            .map { bytes ->
                val dir = File(recordDir, imVoiceMsgCompanion.dirName)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val file = File(dir, "${imVoiceMsgCompanion.fileName}.amr")
                file.writeBytes(bytes)
                file
            } //AMR File
            .map {
                it.unGzip(".wav", true)
            } //Wav File
    }

    /**
     * A null disposable is ignored and an already disposed one is not disposed again.
     */
    private fun dispose(disposable: Disposable?) {
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }
}
