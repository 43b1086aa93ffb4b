/*
 * Records voice messages for one conversation. Setting conversation creates a folder for it in the
 * app's private files area. startRecord writes a new, randomly named .wav file into that folder.
 * stopRecord or cancelRecord ends the recording. Results from the recorder are published through
 * recordResult.
 */
package com.gj.rong.conversations.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gj.rong.message.IMVoiceMsgRecorder
import com.gj.rong.model.VoiceRecordResult
import java.io.File
import java.util.UUID
import kotlin.random.Random

class ImVoiceMsgViewModel(application: Application) : AndroidViewModel(application) {

    private val mutableRecordResult = MutableLiveData<VoiceRecordResult>()
    val recordResult: LiveData<VoiceRecordResult> = mutableRecordResult

    /**
     * The recorder is created on first use, and its callback copies each result into recordResult.
     */
    private val recorder: IMVoiceMsgRecorder by lazy {
        IMVoiceMsgRecorder(application){
            mutableRecordResult.value = it
        }
    }

    private var recordFile :File? = null
    private var recordDir: File? = null
    // Recordings are stored in a directory per conversation
    var conversation: String? = null
        set(value) {
            field = value
            value?.let {
                // The result is message_audio/<conversation> under the app's private files
                // directory.
                recordDir =  File(getApplication<Application>().getFileStreamPath("message_audio"),it)
                recordDir?.let { file ->
                    if(!file.exists()){
                        file.mkdirs()
                    }
                }
            }
        }

    private var isRecorderBusy = false

    fun startRecord() {
        // A second start is ignored until stopRecord or cancelRecord clears the flag.
        if (isRecorderBusy) {
            Log.d(TAG, "startRecord() called ---------------- busy")
            return
        }
        // If conversation was never set, nothing starts and the flag stays false.
        val dir = recordDir
        if (dir != null) {
            // Names look like 1a2b3c4d_13507.wav: the hex form of a UUID hash, then a number from
            // 10000 to 19999.
            recordFile = File(dir, Integer.toHexString(UUID.randomUUID().hashCode()) + "_" + Random.nextInt(10000, 20000) + ".wav")
            recorder.start(recordFile!!)
            isRecorderBusy = true
        }

    }

    fun stopRecord() {
        Log.d(TAG, "stopRecord() called")
        recorder.complete()
        // The flag is cleared whatever the recorder did, so a new recording can start.
        isRecorderBusy = false
    }

    fun cancelRecord() {
        Log.d(TAG, "cancelRecord() called")
        recorder.cancel()
        isRecorderBusy = false
    }

    fun removeRecorderListener() {
        recorder.removeRecordListener()
    }

    companion object {
        private const val TAG = "ImVoiceMsgViewModel"
    }
}
