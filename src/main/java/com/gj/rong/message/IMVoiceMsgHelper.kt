/*
 * Wraps the voice-message companion DAO to store and look up per-message voice records. It also
 * reads the current music stream volume. A record is keyed by the sender id and the message time,
 * both taken from the message through MessageUtils.
 */
package com.gj.rong.message

import android.content.Context
import android.media.AudioManager
import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.db.dao.IMVoiceMsgCompanionDao
import com.gj.basemodule.db.model.IMVoiceMsgCompanion
import com.gj.rong.utils.MessageUtils
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils as UIUtils

class IMVoiceMsgHelper {

    /**
     * The DAO is fetched from the app database on every access and is not cached in this object.
     */
    val dao: IMVoiceMsgCompanionDao
        get() {
            return AppDatabase.getAppDataBase().voiceMsgDao
        }

    fun insert(imVoiceMsgCompanion: IMVoiceMsgCompanion) {
        Logger.debug(TAG, "insert() called with: imVoiceMsgCompanion = $imVoiceMsgCompanion",true)
        dao.insert(imVoiceMsgCompanion)
    }

    /**
     * Saves a changed companion (for example its read status); the insert replaces the row with
     * the same id.
     */
    fun update(imVoiceMsgCompanion: IMVoiceMsgCompanion) {
        dao.insert(imVoiceMsgCompanion)
    }

    fun query(message: Any?): IMVoiceMsgCompanion? {
        // A null message returns null without touching the database.
        if (message == null) return null
        // The message time stands in as the message id. Two messages from one sender with the same
        // time therefore resolve to the same record.
        return dao.getByUidAndMsgId(MessageUtils.getSenderId(message), MessageUtils.getMessageTime(message))
    }

    fun getMusicVolume(): Int {
        // Returns the STREAM_MUSIC level on that stream's own index scale, not as a percentage.
        val audioManager = UIUtils.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    companion object {
        private const val TAG = "IMVoiceMsgHelper"
    }
}
