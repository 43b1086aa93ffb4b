/*
 * Hosts the video dating list screen: it sets the title, places a VideoDateFragment in the
 * flContainer slot and shows or hides an unread-chat icon from IM unread-count events. The
 * activity registers itself on the default EventBus in initData and unregisters in onDestroy. Only
 * the first unread event it receives changes the icon. The back icon and the unread-chat icon both
 * close the screen.
 */
package com.zenlemex.chatapp.match.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.gj.rong.event.IMUnreadCountEvent
import com.zenlemex.chatapp.match.fragment.VideoDateFragment
import com.llanyu.yll.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.UiUtils

class VideoDateActivity : BaseMFragmentActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_video_date
    }

    private var fragment: VideoDateFragment? = null

    companion object {
        @JvmStatic
        fun actionStart(context: Activity) {
            // When UiUtils.isRapidCall() returns true, no intent is built or started.
            if (UiUtils.isRapidCall()) {
                return
            }
            val intent = Intent(context, VideoDateActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = this.getString(R.string.video_dating)

        // The handler is sticky, so registering also delivers the last posted IMUnreadCountEvent
        // at once, on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun initWidgets() {
        // A fragment the manager already holds in the container is reused, so recreating the
        // activity does not stack a second VideoDateFragment.
        fragment = supportFragmentManager.findFragmentById(R.id.flContainer) as? VideoDateFragment
        if (fragment == null) {
            fragment = VideoDateFragment()
            FragmentUtils.addFragment(supportFragmentManager, fragment!!, R.id.flContainer)
        }
    }

    override fun setEventsListeners() {
        val ivBack = findViewById<ImageView>(R.id.ivLeftImage)
        ivBack.setOnClickListener {
            onBackPressed()
        }
        val ivUnreadChat = findViewById<ImageView>(R.id.ivUnreadChat)
        // The unread-chat icon has no action of its own; it closes the screen the same way the
        // back icon does.
        ivUnreadChat.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initData, so the bus holds no reference to a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * This stays true after the first unread event, so later counts never change the icon.
     */
    private var isShowUnreadFirst = false

    /**
     * 未读消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: IMUnreadCountEvent) {
        Logger.d("消息未读数" + event.unreadCount)
        // For example, a first event with count 3 shows the icon, and a later event with count 0
        // is ignored, so the icon stays visible.
        if (!isShowUnreadFirst) {
            val ivUnreadChat = findViewById<ImageView>(R.id.ivUnreadChat)
            ivUnreadChat.visibility = if (event.unreadCount > 0) View.VISIBLE else View.GONE
            isShowUnreadFirst = true
        }
    }
}
