package com.gj.basemodule.config

import android.content.Context
import tv.zenlemex.core.util.UiUtils

/**
 * The voice room whose head and guest seats the user has collapsed, kept in the "room_cfg"
 * preferences so that the room opens collapsed again; 0 when no room is collapsed.
 */
object LoveStoryConfig {
    private const val PREF_NAME = "room_cfg"
    private const val KEY_HIDE_ROOM_ID = "hide_room_id"
    private const val NONE = "0"

    private fun prefs() = UiUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * The room to open collapsed, or 0 for none.
     */
    fun setHideRoomId(roomId: Any?) {
        prefs().edit().putString(KEY_HIDE_ROOM_ID, roomId?.toString() ?: NONE).apply()
    }

    fun isHideRoom(roomId: Any?): Boolean {
        val hidden = prefs().getString(KEY_HIDE_ROOM_ID, NONE)
        return roomId != null && hidden != NONE && hidden == roomId.toString()
    }
}
