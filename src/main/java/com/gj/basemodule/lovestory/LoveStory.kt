package com.gj.basemodule.lovestory

import com.gj.basemodule.model.UserInfoConfig

/**
 * The guest family ("official best friends" square) the user joined: its fid is held in the
 * profile in memory and kept in the "share_utils" preferences.
 */
object LoveStory {

    fun setGuestFid(fid: String?) {
        UserInfoConfig.getInstance().guestFid = fid
        com.gj.basemodule.lovestory.setGuestFid(fid)
    }

    /**
     * Forgets the guest family, for example after it was dissolved.
     */
    fun clear() {
        setGuestFid(null)
    }
}
