/*
 * Reacts to numeric result codes. Two codes go straight to another flow and return. Four codes set
 * a message and a button text and fall through to one shared confirmation dialog, whose positive
 * click checks the same code again to choose the screen to open. Any other code, null included,
 * does nothing.
 */
package com.zenlemex.chatapp.utils

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import cn.lormedex.calridex.ui.dialog.CommonDialogs
import com.gj.basemodule.BaseApp
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.ui.dialog.builder.DialogBuilder
import com.gj.basemodule.utils.AppVersionUtils
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity
import com.zenlemex.chatapp.mine.setting.ChargeSettingActivity
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.zenlemex.util.ActivityHelp as RealVerifyHelper
import com.llanyu.yll.R

/**
 * Has no state; showDialog is the only entry point.
 */
class DialogByCode {

    companion object {
        /**
         * 根据不同code弹出提示框
         */
        fun showDialog(code: Int?, mActivity: Context) {
            // Both stay null only on the paths that return before the dialog is built.
            var message: String? = null
            var viewText: String? = null
            // A null code matches no branch and falls to else.
            when (code) {
                50202 -> {
                    message = AppVersionUtils.getString(R.string.audit_avatar_before_operate1)
                    viewText = AppVersionUtils.getString(R.string.upload_now)
                }
                50203 -> {
                    // Casts the context to BaseMFragmentActivity, so a plain Context here throws
                    // ClassCastException.
                    RechargeHelper().showRecharge(mActivity as BaseMFragmentActivity, 2)
                    return
                }
                50213 -> {
                    message = AppVersionUtils.getString(R.string.open_video_call_before_operate)
                    viewText = AppVersionUtils.getString(R.string.go_open)
                }
                50214 -> {
                    message = AppVersionUtils.getString(R.string.real_auth_before_operate)
                    viewText = AppVersionUtils.getString(R.string.go_person_auth)
                }
                50215 -> {
                    message = AppVersionUtils.getString(R.string.video_pass_before_operate)
                    viewText = AppVersionUtils.getString(R.string.upload_now)
                }
                60003 -> {
                    // AppConfig's isCheckMode chooses between the two real-person dialogs; neither
                    // builds the shared dialog.
                    if (AppConfig.getInstance().isCheckMode.not()) {
                        CommonDialogs.showRealPersonImageDialog(mActivity)
                    } else {
                        CommonDialogs.showAuditRealPersonDialog(mActivity)
                    }
                    return
                }
                else -> return
            }
            // The back key dismisses it, but a touch outside it does not.
            DialogBuilder(mActivity)
                .setMessage(message)
                .setNegativeTextRes(R.string.give_up)
                .setPositiveText(viewText)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setOnPositiveClickListener {
                    // Each of the four codes that reach the dialog has a case here; a code added
                    // to the first when needs a matching case here, or its button only closes the
                    // dialog.
                    when (code) {
                        50202 //未上传头像
                        -> {
                            EditUserInfoActivity.start(mActivity)
                        }
                        50215 //未上传视频通过
                        -> {
                            // Skips the start when the current activity is already
                            // VideoDateSettingActivity; if the weak reference is empty, the check
                            // is true and the page opens.
                            if (BaseApp.getCurrentActivityRef().get() !is VideoDateSettingActivity) {
                                VideoDateSettingActivity.actionStart(mActivity)
                            }
                        }
                        50214 //未认证
                        -> {
                            RealVerifyHelper.toVerifyActivity()
                        }
                        50213 //未开通视频通话
                        -> {
                            val intent = Intent(mActivity, ChargeSettingActivity::class.java)
                            // Opens the charge settings with the dialog's context and no extra
                            // flags or options.
                            ContextCompat.startActivity(mActivity, intent, null)
                        }
                    }
                }
                .build().show()
        }
    }
}
