/*
 * Settings screen that shows the account the user is logged in with and, for QQ or WeChat
 * registrations, a row to bind or change a phone number. initData reads
 * UserInfoConfig.registerType and passes a platform label, icon, text size and color to
 * configureAccountView, which switches which rows are visible. configureBindStatusView then fills
 * in the bind status. Tapping the bind row opens PhoneBindActivity for a first bind (request 100)
 * or a change of number (request 101). An OK result for either request reruns initData so the
 * screen shows the new number.
 */
package com.zenlemex.chatapp.mine.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.login.activitys.PhoneBindActivity
import com.llanyu.yll.R
import kotlinx.android.synthetic.main.activity_setting_bind_phone.*
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

/**
 * 描述: 设置 - 绑定/更换手机号
 */
class SettingBindPhoneActivity : BaseMFragmentActivity() {

    /**
     * Platform keys matched in configureAccountView's when. PLATFORM_PHONE also hides the platform
     * icon.
     */
    companion object {
        const val PLATFORM_WECHAT = "WeChat"
        const val PLATFORM_QQ = "QQ"
        const val PLATFORM_PHONE = "手机"
    }

    override fun getLayoutRes() = R.layout.activity_setting_bind_phone

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK refreshes the screen; a cancelled result leaves the views as they were.
        // initData(null) rereads UserInfoConfig for the new state.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                100 ->//绑定成功
                    initData(null)
                101 ->//更换手机号成功
                    initData(null)
            }
        }
    }

    override fun initWidgets() {
        tvTitle.text = UiUtils.getString(R.string.settingBindPhone)
    }

    override fun setEventsListeners() {
        rlBack.setOnClickListener {
            finish()
        }
        //绑定手机号
        rlBindPhone.setOnClickListener {
            // Drops rapid repeat taps so two PhoneBindActivity instances cannot start.
            if (UiUtils.isRapidCall()) return@setOnClickListener
            // A null or empty bindedMobile starts the "bind" flow. Otherwise it starts "rebind"
            // and passes the current number as "data".
            if (TextUtils.isEmpty(UserInfoConfig.getInstance().bindedMobile)) {//目前还没有绑定手机号
                startActivityForResult(
                    Intent(mActivity, PhoneBindActivity::class.java).putExtra("type", "bind"), 100
                )
            } else {
                //当前已经绑定了，更换手机号
                startActivityForResult(
                    Intent(mActivity, PhoneBindActivity::class.java)
                        .putExtra("type", "rebind")
                        .putExtra("data", UserInfoConfig.getInstance().bindedMobile)
                    , 101
                )
            }
        }
        //绑定手机号教程说明
        tvGoBindTutorial.setOnClickListener {
            if (UiUtils.isRapidCall()) return@setOnClickListener
            // Full tutorial address: the web domain from WebConstants joined with the guide path.
            var tutorialUrl = WebConstants.getFullWebMDomain(WebConstants.LOGIN_AND_BIND_GUIDE_URL)
            UrlActivity.openUrl(mActivity, tutorialUrl)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val userInfoConfig = UserInfoConfig.getInstance()

        Logger.debug(TAG, "initData: -----registerType------" + userInfoConfig.registerType)
        // Type 0 is shown as a phone account, 1 as QQ and 2 as WeChat; any other value leaves the
        // layout untouched. The bind status is filled only for 1 and 2, because the phone case
        // hides the bind row.
        when (userInfoConfig.registerType) {
            0 -> configureAccountView(
                userInfoConfig,
                PLATFORM_PHONE,
                null,
                15f,
                R.color.a_bg_color_b0b0b0
            )
            1 -> {
                configureAccountView(
                    userInfoConfig,
                    PLATFORM_QQ,
                    R.drawable.icon_setting_bind_qq,
                    13f,
                    R.color.color_333333
                )
                configureBindStatusView(userInfoConfig)
            }
            2 -> {
                configureAccountView(
                    userInfoConfig,
                    PLATFORM_WECHAT,
                    R.drawable.icon_setting_bind_wechat,
                    13f,
                    R.color.color_333333
                )
                configureBindStatusView(userInfoConfig)
            }
        }
    }

    //配置当前平台和账号视图
    private fun configureAccountView(
        userInfoConfig: UserInfoConfig,
        platform: String,
        iconResId: Int?,
        textSizeResId: Float,
        textColorResId: Int
    ) {
        // A phone account shows bindedMobile and the second account row, and hides the bind
        // controls. QQ and WeChat show the phone from AppLocalConfig instead and reveal the bind
        // row, tips and tutorial link.
        when (platform) {
            PLATFORM_PHONE -> {
                tvCurrentAccount.text = userInfoConfig.bindedMobile
                rlBindPhone.visibility = View.GONE
                tvBindTips.visibility = View.GONE
                tvGoBindTutorial.visibility = View.GONE
                rlCurrentAccount2.visibility = View.VISIBLE
            }
            PLATFORM_QQ, PLATFORM_WECHAT -> {
                tvCurrentAccount.text = AppLocalConfig.getInstance().phone
                rlBindPhone.visibility = View.VISIBLE
                tvBindTips.visibility = View.VISIBLE
                tvGoBindTutorial.visibility = View.VISIBLE
                rlCurrentAccount2.visibility = View.GONE
            }
        }
        // textSizeResId holds the size itself (15f for phone, 13f for QQ/WeChat), not a resource
        // id, and setTextSize(float) reads it as sp.
        tvCurrentAccount.textSize = textSizeResId
        tvCurrentAccount.setTextColor(UiUtils.getColorById(textColorResId))
        // The icon appears only for a non-phone platform with a non-null icon id, so the phone
        // case (null icon) hides it.
        if (platform != PLATFORM_PHONE && iconResId != null) {//非手机登录，显示平台icon
            ivPlatform.setImageResource(iconResId)
            ivPlatform.visibility = View.VISIBLE
        } else ivPlatform.visibility = View.GONE
    }

    //配置绑定或更换手机号视图
    private fun configureBindStatusView(userInfoConfig: UserInfoConfig) {
        val bindedMobile = userInfoConfig.bindedMobile
        // With no bound number, the status shows the unbind text in red with the red arrow and a
        // blank number. Otherwise it shows the rebind text, the number and a blue color.
        if (TextUtils.isEmpty(bindedMobile)) {
            tvBindStatus.text = UiUtils.getString(R.string.setting_unbind)
            tvBindPhone.text = ""
            tvBindStatus.setTextColor(UiUtils.getColorById(R.color.color_ff5555))
            ivBindArrow.setImageResource(R.drawable.bg_item_arrow_red)
        } else {
            tvBindStatus.text = UiUtils.getString(R.string.setting_rebind)
            tvBindPhone.text = bindedMobile
            tvBindStatus.setTextColor(UiUtils.getColorById(R.color.a_text_color_4faaff))
            ivBindArrow.setImageResource(R.drawable.bg_item_arrow)
        }
    }
}
