/*
 * Routed screen that picks a speed-dating fragment by the current user's gender flag and loads it
 * into one container. Male users get the fragment built from the intent's user list and match id,
 * and female users get one created without either. EventBus is registered in initWidgets and
 * unregistered in onDestroy, and a floating-view event closes the screen. Activity results are
 * passed on to the loaded fragment, and back presses are held while any BaseFragment reports
 * keep-alive.
 */
package com.zenlemex.chatapp.match.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.calridex.audiochat.onevone.event.ShowFloatingViewEvent
import com.gj.basemodule.base.BaseFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.llanyu.yll.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable
import java.util.ArrayList
import kotlin.jvm.JvmStatic

@Route(path = "/chat/VideoSpeedDatingActivity")
class VideoSpeedDatingActivity : BaseMFragmentActivity() {

    private var videoDateBeanList: ArrayList<VideoDateBean>? = null
    private var matchId: String = ""
    private lateinit var fragment: Fragment

    companion object {

        private const val KEY_USER_LIST = "user_list"
        private const val MATCH_ID = "match_id"

        @JvmStatic
        fun actionStart(context: Context, videoDateBeanList: List<VideoDateBean>? = null) {
            val intent = Intent(context, VideoSpeedDatingActivity::class.java)
            if (videoDateBeanList != null) {
                val list = ArrayList<VideoDateBean>()
                // Only the first 20 entries go into the intent, so a list of 35 arrives as 20;
                // they are copied into a fresh ArrayList first.
                list.addAll(if (videoDateBeanList.size > 20) videoDateBeanList.subList(0, 20) else videoDateBeanList)
                intent.putExtra("user_list", list as Serializable)
            }

            context.startActivity(intent)
        }

        @JvmStatic
        fun actionStart(context: Activity, matchId: String?, requestCode :Int = -1) {
            val intent = Intent(context, VideoSpeedDatingActivity::class.java)
            matchId?.let { intent.putExtra("match_id", it) }

            // -1 means no result is wanted. Any other code starts the screen for a result, which
            // onActivityResult then hands to the fragment.
            if (requestCode != -1)
                context.startActivityForResult(intent,requestCode)
            else
                context.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_video_speed_dating
    }

    override fun initWidgets() {
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowFloatingViewEvent?) {
        finish()
    }

    override fun initData(savedInstanceState: Bundle?) {
        videoDateBeanList = intent.getParcelableArrayListExtra(KEY_USER_LIST)
        // A missing match id becomes an empty string before it is given to the male fragment.
        matchId = intent.getStringExtra(MATCH_ID) ?: ""
        fragment = if (UserInfoConfig.getInstance().isFemale) {
            VideoSpeedDatingFemaleFragment.newInstance()
        } else {
            VideoSpeedDatingMaleFragment.newInstance(videoDateBeanList, matchId)
        }
        FragmentUtils.loadFragment(supportFragmentManager, fragment, R.id.vContainer)
    }

    override fun setEventsListeners() {

    }

    override fun allowNotice(): Boolean {
        return false
    }

    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments.filterIsInstance(BaseFragment::class.java)
        // Back is swallowed while any loaded BaseFragment is keep-alive; normal back handling runs
        // only when none is.
        val isKeepAlive = fragments.any { it.isKeepAlive() }
        if (!isKeepAlive) {
            super.onBackPressed()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // fragment is lateinit and set in initData, so this relies on initData having run before a
        // result comes back.
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
