package com.zenlemex.chatapp.common.jsbridge

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.AutoGreetTriggerEvent
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.Routers
import com.gj.basemodule.model.UserInfoConfig
import com.lormedex.calridex.common.CustomerServiceUtil
import com.lormedex.calridex.support.NotificationSettings
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.event.EditBaseInfoEvent
import com.zenlemex.chatapp.event.OpenFamilyEvent
import com.zenlemex.chatapp.event.OpenFamilySquareEvent
import com.zenlemex.chatapp.event.RecordVoiceEvent
import com.zenlemex.chatapp.friends.PickupHelper
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity
import com.zenlemex.chatapp.mine.setting.FeedbackActivity
import com.zenlemex.chatapp.utils.LiveJumpHelper
import com.zenlemex.chatapp.utils.TaskRouter
import com.zenlemex.chatpay.common.pay.PayDelegate
import com.zenlemex.chatpay.common.pay.PayType
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.zenlemex.login.LoginHelper
import com.zenlemex.util.ActivityHelp
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The app's side of the page bridge ([JavascriptInterfaceProxy]): each call of a page runs, on the
 * main thread, the app's screen or function that its name names, from the screen that shows the
 * page. What concerns the page itself (back, close, another address, share) is the screen's own.
 * The calls the app has nothing for keep the interface's empty bodies.
 */
abstract class AbsJavascriptInterface(protected val activity: BaseMFragmentActivity) : IJavascriptInterface {

    private val handler = Handler(Looper.getMainLooper())

    /** The page calls on the WebView's own thread; the function runs on the main thread. */
    protected fun runOnMain(function: () -> Unit) {
        handler.post(FunctionRunnable(function))
    }

    private fun post(event: Any) = runOnMain { EventBus.getDefault().post(event) }

    override fun refreshCoin(num: String) = runOnMain { UserInfoConfig.getInstance().updateCoin(num) }

    override fun jumpFamilySquare() = post(OpenFamilySquareEvent())

    override fun needLogin() = runOnMain { LoginHelper.startLoginNew(activity, true, Constants.REQUEST_CODE_LOGIN) }

    override fun jumpFamilyDetail(fid: String) = post(OpenFamilyEvent(fid))

    override fun uploadRecord() = post(RecordVoiceEvent())

    override fun showRechargeDialog() = runOnMain { RechargeHelper().show(activity) }

    override fun accessNotification() = runOnMain { NotificationSettings.openNotificationSettings(activity) }

    override fun userDetail(uid: String) = runOnMain { OtherInfoActivity.start(activity, uid) }

    override fun goPersonInfo(uid: String) = userDetail(uid)

    override fun userAuthStatus(realPerson: Int, verified: Int) =
        runOnMain { UserInfoConfig.getInstance().updateIdentityVerifyStatus(realPerson, verified) }

    override fun onEvent(event: String) = runOnMain { OperationHelper.build().onEvent(event) }

    override fun autoGreet() = post(AutoGreetTriggerEvent())

    override fun goPublish() = runOnMain { ARouter.getInstance().build(Routers.Chat.CHAT_DYNAMIC_RELEASE).navigation(activity) }

    /** The main screen comes back on its message tab, as from a page (recall visits counted). */
    override fun messagePage() = runOnMain {
        activity.startActivity(Intent(activity, ChatMainActivity::class.java)
            .putExtra(ChatMainActivity.EXTRA_JUMP_TYPE, ChatMainActivity.JUMP_TYPE_HOME)
            .putExtra(ChatMainActivity.EXTRA_FROM_H5, true)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }

    override fun customerService() = runOnMain { CustomerServiceUtil.toServiceActivity(activity) }

    override fun roomDetail(rid: String) = runOnMain { LiveJumpHelper.jumpToRoom(activity, rid) }

    override fun greet(uid: String) = runOnMain { PickupHelper.pickUp(arrayOf(uid), hashCode()) }

    override fun userEdit() = runOnMain { EditUserInfoActivity.start(activity) }

    override fun feedback() = runOnMain { activity.startActivity(Intent(activity, FeedbackActivity::class.java)) }

    override fun goSetProfile() = post(EditBaseInfoEvent())

    override fun dispatchTask(taskType: Int) = runOnMain { TaskRouter.route(taskType, activity) }

    override fun alipay(payId: String) = runOnMain { PayDelegate(activity, PayType.PAY_TYPE_RECHARGE).normalAlipay(payId) }

    override fun qqPay(orderNo: String) = runOnMain { PayDelegate(activity, PayType.PAY_TYPE_RECHARGE).normalQQPay(orderNo) }

    /** pay names the channel by its PayType code (Alipay or WeChat). */
    override fun buyVip(pay: String, level: String) = runOnMain {
        val delegate = PayDelegate(activity, PayType.PAY_TYPE_VIP)
        when (pay) {
            PayType.ALIPAY.toString() -> delegate.vipAlipay(level)
            PayType.WECHAT_PAY.toString() -> delegate.vipWechatPay(level)
            else -> Unit
        }
    }

    override fun jumpMFAuth() = runOnMain { ActivityHelp.toVerifyActivity() }

    override fun startValbeDorOrder(money: String) = runOnMain { PayDelegate(activity, PayType.PAY_TYPE_RECHARGE).unionPay(money) }

    /** The page's user fields (a JSON object) go into the signed-in user's info. */
    override fun updateMyInfo(userInfo: String) {
        val json = JSONObject(userInfo)
        val fields = json.keys().asSequence().associateWith { json.getString(it) }
        runOnMain { UserInfoConfig.getInstance().updateFromMap(fields) }
    }
}
