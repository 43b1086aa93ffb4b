/*
 * Keeps the most recent share entity, set by a push or by the page, and shows a SocialShareDialog
 * for it on request. Whichever setter ran last decides what is shared, and neither show method
 * does anything before a setter has run. The shown dialog is remembered so that activity results
 * can reach it.
 */
package com.zenlemex.chatapp.common.jsbridge

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.gj.basemodule.danmu.ShareEntity
import com.zenlemex.chatapp.common.share.SocialShareDialog

class UrlShareDelegate {

    private var shareDialog: SocialShareDialog? = null
    private var shareEntity: ShareEntity? = null

    // Push推送的分享数据
    fun setPushShareData(shareData: ShareEntity, url: String) {
        shareEntity = shareData
        // Only a null link is filled in, and this writes into the caller's object. An empty link
        // is kept as it is.
        if (shareEntity?.link == null) {
            shareEntity?.link = url
        }
    }

    // H5 setShareData 方法设置的分享数据
    fun setH5ShareData(shareData: ShareEntity) {
        shareEntity = shareData
    }

    fun onH5Share(activity: FragmentActivity) {
        shareEntity?.let {
            shareDialog = SocialShareDialog.newInstance(it, isUser = false, isAnchor = false)
            shareDialog!!.show(activity.supportFragmentManager, "SocialShareDialog")
        }
    }

    fun onNormalShare(activity: FragmentActivity) {
        shareEntity?.let {
            shareDialog = SocialShareDialog.newInstance(it, isUser = false, isAnchor = false)
            shareDialog!!.show(activity.supportFragmentManager, "SocialShareDialog")
        }
    }

    /**
     * Results go to the dialog shown last and are ignored if no dialog has been shown.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        shareDialog?.onActivityResult(requestCode, resultCode, data)
    }

}
