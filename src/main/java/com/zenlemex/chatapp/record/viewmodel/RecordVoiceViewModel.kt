/*
 * Exposes recording, playback, upload and template state to the UI through LiveData, and forwards
 * each operation to a RecordVoiceRepository built from the application. Each method that passes a
 * callback writes the callback's result into a private MutableLiveData, so observers only see the
 * read-only views. Templates come first from the bundled JSON in defTemplate and then from the
 * repository. onCleared passes cleanup to the repository when the ViewModel is destroyed.
 */
package com.zenlemex.chatapp.record.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gj.rong.model.MFBalanceBean
import com.zenlemex.chatapp.record.model.AudioUrlsBean
import com.zenlemex.chatapp.record.model.RecordVoiceTemplate
import com.zenlemex.chatapp.record.model.RecordVoiceTemplateList
import com.zenlemex.chatapp.record.viewbinder.RecordVoiceRepository
import tv.zenlemex.core.util.JsonUtils

class RecordVoiceViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Stays empty until an upload callback fires, and holds null if the repository passes null.
     */
    private val _uploadFinish = MutableLiveData<AudioUrlsBean?>()
    val uploadFinish: LiveData<AudioUrlsBean?> = _uploadFinish

    private val _playFinish = MutableLiveData<Boolean>()
    val playFinish: LiveData<Boolean> = _playFinish

    private val _playStart = MutableLiveData<Boolean>()
    val playStart: LiveData<Boolean> = _playStart

    private val _templates = MutableLiveData<List<RecordVoiceTemplate>>()
    val templates: LiveData<List<RecordVoiceTemplate>> = _templates

    private val _audioStatus = MutableLiveData<MFBalanceBean>()
    val audioStatus: LiveData<MFBalanceBean> = _audioStatus

    private val repository = RecordVoiceRepository(application)
    /**
     * init parses this JSON into RecordVoiceTemplateList so that a list appears before any server
     * result arrives. After JSON parsing, each content value holds a literal backslash-n pair, not
     * a newline character.
     */
    private var defTemplate = "{\"templates\":[{\"title\":\"唱一句\",\"content\":\"亲爱的，爱上你\\\\n从那天起，甜蜜的很轻易\",\"description\":\"周杰伦《告白气球》\"},{\"title\":\"深情告白\",\"content\":\"不敢正视你的眼睛\\\\n我怕我每个眼神都像是在表白\",\"description\":\"\"},{\"title\":\"打个招呼\",\"content\":\"我想找一个可以天天陪我的人\\\\n你能成为那个人吗\",\"description\":\"\"},{\"title\":\"读一首诗\",\"content\":\"愿得一心人\\\\n白头不相离\",\"description\":\"卓文君《白头吟》\"}]}"

    var type=0

    override fun onCleared() {
        repository.onCleared()
    }

    // Publishes the built-in templates first, then whatever list the repository delivers
    fun init() {
        val list = JsonUtils.getInstance().fromJson(
            defTemplate,
            RecordVoiceTemplateList::class.java
        )
        // setValue is synchronous and must run on the main thread. The repository result set below
        // replaces this list when it arrives.
        _templates.value = list.templates

        repository.getTemplates {
            _templates.value = it
        }
    }

    /** Asks the repository for the server's templates; they replace whatever list is shown. */
    fun loadTemplates() {
        repository.getTemplates {
            _templates.value = it
        }
    }

    fun startRecord() {
        repository.startRecord()
    }

    fun stopRecord() {
        repository.cancelRecord()
    }

    fun pausePlay() {
        repository.stopRecord()
    }

    fun startPlay() {
        // The repository gets _playStart itself, so it decides when and what to post for the start
        // event. The finish callback only ever sets true.
        repository.startPlay(_playStart) {
            _playFinish.value = true
        }
    }

    fun resetRecord() {
        repository.pausePlay()
    }

    fun upload(time: Int) {
        repository.upload(time) {
            _uploadFinish.value = it
        }
    }

    fun uploadFromAutoPickup(type: Int, length: Int, text: String) {
        repository.uploadFromAutoPickup(type, length, text) {
            _uploadFinish.value = it
        }
    }

    fun getAudioStatus() {
        repository.getAudioStatus {
            _audioStatus.value = it
        }
    }

    fun cancelRecord() {
        repository.deleteLastFile()
    }
}
