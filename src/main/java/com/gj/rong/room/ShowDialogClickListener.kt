/*
 * Opens the voice-announcement dialog for a room fragment, filled from the view model's notice and
 * the fragment's tips, and sends saved text to the view model's edit method.
 */
package com.gj.rong.room

import android.view.View
import com.gj.rong.dialog.RoomVoiceAnnouncementDialog
import tv.zenlemex.core.util.UiUtils

class ShowDialogClickListener(private val fragment: RoomVoiceFragment) : View.OnClickListener{

    override fun onClick(view: View?) {
        // Rapid repeated clicks return early and open no dialog.
        if (UiUtils.isRapidCall()) {
            return
        }
        val dialog = RoomVoiceAnnouncementDialog(fragment.mActivity)
        dialog.announcement = fragment.viewModel.voiceNotice
        dialog.tips = fragment.announcement
        dialog.saveBlock = { announcement ->
            fragment.viewModel.editVoiceNotice(announcement)
        }
        dialog.show()
    }
}
