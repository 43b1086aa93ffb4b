/*
 * Records voice messages into a caller-given file through the shared IdealRecorder and reports the
 * saved file with its length in whole seconds. The constructor sets up the recorder config, a
 * 30-second limit and a status listener. start() creates missing parent directories and begins
 * recording, complete() stops so the file is saved, and cancel() stops and deletes the file.
 * onCompleted runs only from the save-success callback, and only when the saved path is an
 * existing regular file.
 */
package com.gj.rong.message

import android.app.Application
import android.util.Log
import com.lormedex.calridex.common.duration
import com.gj.rong.model.VoiceRecordResult
import tech.oom.idealrecorder.IdealRecorder
import tech.oom.idealrecorder.StatusListener
import java.io.File

/**
 * Each new instance configures the shared recorder again and installs its own status listener on
 * it.
 */
class IMVoiceMsgRecorder(application: Application, val onCompleted: ((VoiceRecordResult) -> Unit)?) {
    private val recordApi = IdealRecorder.getInstance()
    /**
     * Remembered only so cancel() can delete the partial recording.
     */
    private var file: File? = null

    fun start(file: File) {
        Log.d(TAG, "start() called with: file = $file")
        if (file.parentFile != null && !file.parentFile.exists()) {
            file.parentFile?.mkdirs()
        }
        this.file = file
        recordApi.setRecordFilePath(file.absolutePath)
        recordApi.start()
    }

    fun complete() {
        Log.d(TAG, "complete() called")
        recordApi.stop()
    }

    fun cancel() {
        Log.d(TAG, "cancel() called")
        recordApi.stop()
        file?.delete()
        // Clearing the reference makes a second cancel() do nothing.
        file = null
    }

    fun removeRecordListener() {
        // After this, save callbacks no longer reach onCompleted.
        recordApi.setStatusListener(null as StatusListener?)
    }

    init {
        recordApi.init(application)
        // Records at a sample rate of 8000.
        recordApi.setRecordConfig(IdealRecorder.RecordConfig().setChannelConfig(16).setSampleRate(8000).setAudioFormat(2))
        // The limit is 30 × 1000 = 30,000 ms.
        recordApi.setMaxRecordTime(30 * 1000.toLong())
        recordApi.setStatusListener(object : StatusListener() {
            override fun onRecordedAllData(arr: ByteArray?) {
                Log.d(TAG, "onRecordedAllData() called with: arr = $arr")
                super.onRecordedAllData(arr)
            }

            override fun onStartRecording() {
                Log.d(TAG, "onStartRecording() called")
                super.onStartRecording()
            }

            override fun onStopRecording() {
                Log.d(TAG, "onStopRecording() called")
                super.onStopRecording()

            }

            override fun onRecordError(code: Int, errorMsg: String?) {
                Log.d(TAG, "onRecordError() called with: code = $code, errorMsg = $errorMsg")
                super.onRecordError(code, errorMsg)
            }

            override fun onFileSaveSuccess(fileUri: String?) {
                Log.d(TAG, "onFileSaveSuccess() called with: fileUri = $fileUri")
                if (null != fileUri) {
                    var fileName: File? = null
                    fileName = File(fileUri)

                    if (fileName.exists() && fileName.isFile) {
                        // Integer division drops the remainder: 12800 gives 12, and any value
                        // under 1000 gives 0.
                        val durationSeconds = fileName.duration() / 1000
                        Log.d(TAG, "onFileSaveSuccess() called $durationSeconds")
                        onCompleted?.invoke(VoiceRecordResult(durationSeconds, fileName))
                    }
                }

                super.onFileSaveSuccess(fileUri)
            }

            override fun onFileSaveFailed(error: String?) {
                Log.d(TAG, "onFileSaveFailed() called with: error = $error")
                super.onFileSaveFailed(error)
            }
        })
    }

    companion object {
        private const val TAG = "VoiceRecorder"
    }
}
