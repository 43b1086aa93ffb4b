/*
 * Shows one video-date entry by forwarding the launch extras unchanged to a
 * VideoAndImageDisplayFragment. When the extras carry a VideoDateBean with a non-empty uid, the
 * activity also times how long the page stays open. The stay-time manager starts in onResume,
 * pauses in onPause and stops in onDestroy, and then its reporter is released. When the bean or
 * uid is missing, both fields stay null and these lifecycle hooks do nothing. actionStart packs
 * the bean and video URL into the bundle that initWidgets reads.
 */
package com.zenlemex.chatapp.match.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.gj.basemodule.utils.PageStayTimeManager
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.otheruser.activity.VideoAndImageDisplayFragment
import com.zenlemex.chatapp.utils.PageStayTimeReporter
import com.llanyu.yll.R
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

class VideoDateDetailActivity : BaseMFragmentActivity() {
    /**
     * This is null unless initWidgets found a bean with a uid, and every lifecycle call checks for
     * that.
     */
    private var pageStayTimeManager: PageStayTimeManager? = null
    private var stayTimeReporter: PageStayTimeReporter? = null
    private var videoDateBean: VideoDateBean? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_video_date_detail
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initWidgets() {
        val intent = intent
        val extras = intent.extras
        val fragment = VideoAndImageDisplayFragment()
        // The fragment receives the same bundle, including both extra_data and key_video_url.
        fragment.arguments = extras
        val vFragment = findViewById<FrameLayout>(R.id.vFragment)
        FragmentUtils.replaceFragment(supportFragmentManager, fragment, vFragment.id)
        
        // 获取VideoDateBean对象和uid并初始化页面停留时间管理器
        videoDateBean = extras?.getParcelable(EXTRA_DATA)
        // A bean with a null or empty uid counts as missing, so no timing happens for it.
        if (videoDateBean != null && !TextUtils.isEmpty(videoDateBean?.uid)) {
            stayTimeReporter = PageStayTimeReporter(this)
            pageStayTimeManager = PageStayTimeManager(videoDateBean?.uid, stayTimeReporter)
        } else {
            Logger.info(TAG, "初始化页面停留时间管理器失败：videoDateBean为空或uid为空")
        }
    }

    override fun onResume() {
        super.onResume()
        if (pageStayTimeManager != null) {
            // This runs on every resume, so time spent paused in the background is left out.
            pageStayTimeManager!!.start()
        }
    }

    override fun onPause() {
        super.onPause()
        if (pageStayTimeManager != null) {
            pageStayTimeManager!!.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (pageStayTimeManager != null) {
            // The manager is stopped before the reporter it was built with is released.
            pageStayTimeManager!!.stop()
        }
        if (stayTimeReporter != null) {
            stayTimeReporter!!.release()
        }
    }
    override fun setEventsListeners() {
    }

    override fun initImmersion() {
        // 不调用父类的沉浸式设置
    }

    companion object {
        private const val KEY_VIDEO_URL = "key_video_url"
        private const val EXTRA_DATA = "extra_data"
        @JvmStatic
        fun actionStart(context: Context, data: VideoDateBean? = null, videoUrl:String? = null) {
            // When UiUtils.isRapidCall() returns true, the launch is dropped.
            if (UiUtils.isRapidCall()) {
                return
            }
            val intent = Intent(context, VideoDateDetailActivity::class.java)
            val bundle = Bundle()
            // Either argument may be null. A null bean reads back as null in initWidgets and skips
            // stay-time tracking.
            bundle.putParcelable(EXTRA_DATA, data)
            bundle.putString(KEY_VIDEO_URL, videoUrl)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
