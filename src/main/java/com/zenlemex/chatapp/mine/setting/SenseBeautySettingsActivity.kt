/*
 * Screen for beauty settings with a Tencent camera preview that is paused and hidden under a cover
 * image while a call is connected. `setEventsListeners` wires the back button and the confirm
 * button, and registers this activity with `MessageCenter` for `AcceptCallResult` messages under
 * "requestCall". Such a message shows the cover. `onResume` recomputes the cover from
 * `ChatCallManger`'s connection state, so it is also hidden again there. `onPause` always pauses
 * the preview. `onDestroy` unregisters from `MessageCenter` and destroys the preview, pairing with
 * the registration made in `setEventsListeners`.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.models.AcceptCallResult
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gyf.immersionbar.ImmersionBar
import com.llanyu.yll.R
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlin.jvm.JvmStatic
import tv.zenlemex.core.message.Message
import tv.zenlemex.core.message.MessageHandler
import tv.zenlemex.core.util.UiUtils

@Route(path = "/chat/SenseBeautySettingsActivity")
class SenseBeautySettingsActivity : BaseMFragmentActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_sense_beauty_settings

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initWidgets() {

    }


    override fun setEventsListeners() {
        findViewById<ImageView>(R.id.ivLeftImage).setOnClickListener { finish() }

        findViewById<LinearLayout>(R.id.vConfirm).setOnClickListener {
            // Quick repeated taps are dropped before any state is checked.
            if (UiUtils.isRapidCall()) return@setOnClickListener
            val callManager = ChatCallManger.getInstance()
            // While a call is connected, confirming is refused with a toast.
            if (callManager.isConnected()) {
                UiUtils.showToast(getString(R.string.tips_not_allow_beauty_settings_on_Calling))
                return@setOnClickListener
            }
        }

        tv.zenlemex.core.message.MessageCenter.getInstance().register(this)
        // The handler only ever shows the cover; it never hides it, because `onResume` is what
        // clears it once the call is no longer connected.
        tv.zenlemex.core.message.MessageCenter.getInstance().addMessageListener(
            object : MessageHandler<AcceptCallResult>(
                AcceptCallResult::class.java
            ) {
                override fun onMessage(
                    info: Message,
                    acceptCallResult: AcceptCallResult
                ) {
                    switchBlackCoverVisibility(true)
                }
            },
            "requestCall",
            this
        )
    }

    // While a call is active the camera preview is paused and hidden behind a cover
    private fun switchBlackCoverVisibility(isShow: Boolean) {
        // True pauses the preview and shows the cover, false resumes it and sets the cover to
        // GONE; `?.` skips the call if a view is not found.
        if (isShow) {
            findViewById<TXCloudVideoView>(R.id.vSenseCameraView)?.onPause()
        } else {
            findViewById<TXCloudVideoView>(R.id.vSenseCameraView)?.onResume()
        }
        findViewById<ImageView>(R.id.coverBig)?.visibility =
            if (isShow) View.VISIBLE else View.GONE
    }

    override fun initImmersion() {
        ImmersionBar.with(this)
            .titleBar(R.id.topView, false)
            .navigationBarColor(R.color.white)
            .transparentStatusBar()
            .init()
    }

    override fun onPause() {
        super.onPause()
        // The preview is paused every time the screen leaves the foreground; `onResume` then
        // decides whether to resume it.
        findViewById<TXCloudVideoView>(R.id.vSenseCameraView).onPause()
    }

    override fun onResume() {
        super.onResume()
        val callManager = ChatCallManger.getInstance()
        // If a call is still connected on return, the preview stays paused behind the visible
        // cover; otherwise it resumes and the cover is removed.
        switchBlackCoverVisibility(callManager.isConnected())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the "requestCall" handler from reaching this activity after it is
        // gone.
        tv.zenlemex.core.message.MessageCenter.getInstance().unregister(this)
        findViewById<TXCloudVideoView>(R.id.vSenseCameraView).onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Launches with a plain Intent that carries no extras.
            context.startActivity(
                Intent(
                    context,
                    SenseBeautySettingsActivity::class.java
                )
            )
        }
    }

}
