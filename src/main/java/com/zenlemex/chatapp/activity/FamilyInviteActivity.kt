/*
 * Shows a two-level tab screen of family invite candidates and sends an invite when one of them is
 * tapped. initWidgets builds the tab strip and pager, and the adapter supplies the pages. Each
 * list row reports a tap by posting OnInviteItemClickEvent on EventBus. The activity receives it
 * only between registration in onCreate and unregistration in onDestroy. It then calls
 * FamilyRepository.inviteMember. On success it opens a Rong conversation with the invited user.
 * Some failure codes open profile, voice or real-person dialogs instead.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import cn.lormedex.calridex.ui.dialog.CommonDialogs
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.chat.ApiObserver
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.rong.activity.RongConversationActivity
import com.gj.rong.event.OnInviteItemClickEvent
import com.zenlemex.chatapp.adapter.FamilyInviteTabAdapter
import com.zenlemex.chatapp.d.FamilyRepository
import com.zenlemex.chatapp.model.response.FamilyInviteResponse
import com.zenlemex.chatapp.widgets.NoScrollViewPager
import com.llanyu.yll.R
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.shizhefei.view.indicator.slidebar.ScrollBar
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.UiUtils

class FamilyInviteActivity : BaseMFragmentActivity() {

    /**
     * Assigned only in initTabLayout, which runs from initWidgets, so any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: FamilyInviteTabAdapter

    /**
     * Null until initTabLayout links the tab strip to the pager.
     */
    private var mIndicatorViewPager: IndicatorViewPager? = null
    private var mDialog: NormalDialog? = null

    companion object {
        /**
         * Builds a plain explicit intent with no extras, so callers only need an Activity to start
         * this screen.
         */
        fun startAction(activity: Activity) {
            val intent = Intent(activity, FamilyInviteActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_family_invite
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initWidgets() {
        initTabLayout()
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering after super.onCreate and unregistering before super.onDestroy limits event
        // delivery to this activity's lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnInviteItemClickEvent) {
        // Drops rapid repeated taps so a double tap does not send two invites.
        if (UiUtils.isRapidCall()) {
            return
        }
        // Captured here so the success callback can open the chat without looking the user up
        // again.
        val uid = event.uid
        val nick = event.nick
        val icon = event.icon
        // Binding the request to ON_DESTROY disposes it when the activity is destroyed, so late
        // responses do not open dialogs or chats from a dead screen.
        FamilyRepository.getInstance().inviteMember(uid).`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<FamilyInviteResponse>() {
                    override fun onNext(t: FamilyInviteResponse) {
                        onSuccess(t)
                    }

                    private fun onSuccess(response: FamilyInviteResponse) {
                        // The invite text comes from response.content?.content and is null
                        // whenever either level is missing.
                        RongConversationActivity.startAction(mActivity, uid,
                                nick, icon, false,
                                false, 2, "1", response.content?.content, false, "", -1)
                    }

                    override fun onApiFailed(e: ApiException): Boolean {
                        // Each of the three handled codes shows a dialog and returns false; any
                        // other code returns true.
                        if (e.code == 50202) {
                            // 编辑头像
                            noAvatar(e.message!!)
                            return false
                        } else if (e.code == 60000) {
                            showVoiceAndRealPeopleDialog()
                            return false
                        } else if (e.code == 60003) {
                            // 审核模式与正常模式弹出不同的真人认证弹窗
                            if (AppConfig.getInstance().isCheckMode) {
                                CommonDialogs.showAuditRealPersonDialog(mActivity)
                            } else {
                                CommonDialogs.showRealPersonImageDialog(mActivity)
                            }
                            return false
                        }
                        return true
                    }
                })
    }


    private fun noAvatar(msg: String) {
        CommonDialogs.showEditUserInfoDialog(mActivity, msg)
    }

    private fun showVoiceAndRealPeopleDialog() {
        CommonDialogs.showVoiceUploadDialog(mActivity)
    }


    private fun initTabLayout() {
        // Draws the selected-tab indicator from a drawable selector instead of a plain line.
        val drawableBar = DrawableBar(this, R.drawable.dynamic_bar_selector)
        findViewById<FixedIndicatorView>(R.id.tabLayoutFilter).setScrollBar(drawableBar as ScrollBar)

        val selectedColor = UiUtils.getColorById(R.color.a_text_color_333333)
        val deselectColor = UiUtils.getColorById(R.color.a_text_color_999999)
        // Both states use 16f, so switching tabs changes only the text color, from 999999 to
        // 333333.
        val colorTransition = OnTransitionTextListener().setColor(selectedColor, deselectColor).setSize(16f, 16f)
        findViewById<FixedIndicatorView>(R.id.tabLayoutFilter).setOnTransitionListener(colorTransition)

        mIndicatorViewPager = IndicatorViewPager(findViewById<FixedIndicatorView>(R.id.tabLayoutFilter), findViewById<NoScrollViewPager>(R.id.viewPagerFilter))

        // Swiping is turned off, so pages change only by tapping the tabs.
        findViewById<NoScrollViewPager>(R.id.viewPagerFilter).setEnableTouchScroll(false)

        mAdapter = FamilyInviteTabAdapter(this, supportFragmentManager)

        mIndicatorViewPager!!.setAdapter(mAdapter)
        // Keeps up to two pages on each side alive, so switching tabs does not rebuild their
        // fragments.
        mIndicatorViewPager!!.setPageOffscreenLimit(2)
    }
}
