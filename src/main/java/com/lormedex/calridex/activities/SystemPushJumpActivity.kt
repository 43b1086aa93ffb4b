/*
 * Routes taps on system push notifications and deep links to the chat screen or the login screen,
 * then closes this screen, which has no UI of its own. handleIntent first looks for a deep link in
 * the intent data or in a few extras keys; if one is found, handleDeepLink checks the path and the
 * login state. Otherwise handlePushMessage builds a PushMessage from JSON in the data or from
 * JPush extras and passes it to PushMessageDelegate on the main thread. Missing input and caught
 * exceptions fall back to handleDefaultJump, which reads the login state from AppLocalConfig at
 * call time.
 */
package com.lormedex.calridex.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import cn.jpush.android.api.JPushInterface
import com.lormedex.calridex.common.push.AppSession
import com.lormedex.calridex.common.push.PushMessage
import com.lormedex.calridex.common.push.PushMessageDelegate
import com.gj.basemodule.lovestory.AppLocalConfig
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.login.LoginHelper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.JsonUtils
import java.util.UUID

/**
 * 用于推送信息点击跳转的无UI的activity
 */
class SystemPushJumpActivity : FragmentActivity() {
    /**
     * Keys that pushManufacturersMessage reads from the outer JSON object of a vendor-channel
     * payload.
     */
    companion object {
        private const val TAG = "SystemPushJumpActivity"
        private const val KEY_MSG_ID = "msg_id"
        private const val KEY_WITH_PUSH_SDK = "rom_type"
        private const val KEY_TITLE = "n_title"
        private const val KEY_CONTENT = "n_content"
        private const val KEY_EXTRAS = "n_extras"
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 处理 intent
        handleIntent(intent)
    }

    /**
     * Handles an intent delivered to an instance that already exists, using the same routing as
     * onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }
    
    /**
     * 处理 Intent，兼容 deep link 和推送消息
     */
    private fun handleIntent(intent: Intent?) {
        // The finally block calls finish() after whichever branch runs, including after a caught
        // exception and its fallback jump.
        try {
            // 记录收到的Intent信息
            Logger.debug(TAG, "handleIntent called, intent: $intent")
            Logger.debug(TAG, "intent?.data: ${intent?.data}")
            Logger.debug(TAG, "intent?.extras: ${intent?.extras}")

            // data为空或为推送JSON时，从extras的其他字段中查找deep link
            val deepUri: Uri? = intent?.data?.takeUnless { it.toString().trimStart().startsWith("{") }
                ?: run {
                    // This runs when there is no data, or when the data text starts with "{" and
                    // so is treated as a push JSON payload rather than a link; that same data is
                    // parsed again in handlePushMessage.
                    val extras = intent?.extras
                    var uri: Uri? = null
                    if (extras != null) {
                        // Keys are tried in this order, and the first one holding a String or a
                        // Uri wins; a value of any other type is skipped and the loop continues.
                        val keys = arrayOf("url", "link", "deeplink", Intent.EXTRA_REFERRER)
                        for (key in keys) {
                            val value = extras.get(key)
                            if (value != null) {
                                uri = when (value) {
                                    is String -> Uri.parse(value)
                                    is Uri -> value
                                    else -> null
                                }
                                if (uri != null) break
                            }
                        }
                    }
                    uri
                }

            // A link found in the data or the extras takes priority over push handling, even when
            // the extras also carry push fields.
            if (deepUri != null) {
                // 直接处理 deep link
                Logger.debug(TAG, "Processing deep link with URI: $deepUri")
                handleDeepLink(deepUri)
            } else {
                // 处理推送消息
                Logger.debug(TAG, "Processing push message")
                handlePushMessage(intent)
            }
        } catch (e: Exception) {
            Logger.info(TAG, "处理Intent异常: ${e.message}")
            e.printStackTrace()
            handleDefaultJump()
        } finally {
            finish()
        }
    }

    /**
     * 处理 Deep Link
     * @param uri 解析后的Uri，若为null则回退到主页/登录页
     */
    private fun handleDeepLink(uri: Uri?) {
        if (uri == null) {
            handleDefaultJump()
            return
        }
        Logger.debug(TAG, "Received Deep Link: $uri")
        Logger.debug(TAG, "Deep Link scheme: ${uri.scheme}")
        Logger.debug(TAG, "Deep Link host: ${uri.host}")
        Logger.debug(TAG, "Deep Link path: ${uri.path}")
        Logger.debug(TAG, "Deep Link query: ${uri.query}")

        // 检查来源参数，判断是否来自H5
        val from = uri.getQueryParameter("from")
        // The comparison ignores case, so from=H5 and from=h5 both give true; a missing or
        // different value gives false.
        val fromH5 = from != null && from.equals("h5", ignoreCase = true)
        Logger.debug(TAG, "Deep Link from H5: $fromH5")

        try {
            // 校验path，非空时仅允许跳到聊天列表
            val path = uri.path
            val allowedPaths = listOf("/to/chat/list", "to/chat/list", "/chat/list", "chat/list")
            if (!TextUtils.isEmpty(path) && !allowedPaths.contains(path)) {
                Logger.debug(TAG, "Unmatched path: $path")
                handleDefaultJump()
                return
            }

            // Logged-out users are sent to login instead, and the fromH5 flag is not passed on.
            if (AppLocalConfig.getInstance().isLoggedIn) {
                // 跳转ChatMainActivity的聊天列表
                val intent = Intent(this, ChatMainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("extra_jump_type", ChatMainActivity.JUMP_TYPE_HOME) // 传递跳转类型，2表示聊天列表
                intent.putExtra("extra_from_h5", fromH5) // 传递来源H5参数
                startActivity(intent)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out) // 添加淡入淡出动画
            } else {
                LoginHelper.startLogin(this@SystemPushJumpActivity, true)
            }
        } catch (e: Exception) {
            Logger.info(TAG, "处理Deep Link异常: ${e.message}")
            e.printStackTrace()
            handleDefaultJump()
        }
    }
    
    /**
     * 处理推送消息
     */
    @SuppressLint("AutoDispose")
    private fun handlePushMessage(intent: Intent?) {
        // Read before the asynchronous step, so the delegate gets the in-app state from the moment
        // of the tap.
        val isInApp = AppSession.isInApp()
        Logger.warn(TAG,"点击系统推送，isInApp: $isInApp")

        var pushChannel: String? = null
        var pushMessage: PushMessage? = null

        val data = intent?.data
        // On this path, non-null data is JSON text; malformed JSON throws in
        // pushManufacturersMessage and is caught by handleIntent, which does the default jump.
        if (data != null) { //兼容通过data传参的方式
            pushChannel = data.toString()
            pushMessage = pushManufacturersMessage(pushChannel)
        }

        val mIntentExtras = intent?.extras
        // Extras are read only when the data gave no channel text; JMessageExtra carries the same
        // vendor JSON format as the data, otherwise the JPush fields are read one by one.
        if (TextUtils.isEmpty(pushChannel) && mIntentExtras != null) { //兼容原生push传参的方式
            pushChannel = mIntentExtras.getString("JMessageExtra")
            if (pushChannel == null) {
                pushChannel = mIntentExtras.getString("cn.jpush.android.EXTRA")
                pushMessage = JsonUtils.getInstance().fromJson<PushMessage>(pushChannel, PushMessage::class.java)
                pushMessage.title = mIntentExtras.getString("cn.jpush.android.TITLE")
                pushMessage.content = mIntentExtras.getString("cn.jpush.android.MESSAGE")
                // The presence check is needed because Bundle.getInt returns 0 for a missing key,
                // which would look like a real id.
                pushMessage.notificationId = if (mIntentExtras.containsKey("cn.jpush.android.NOTIFICATION_ID")) mIntentExtras.getInt("cn.jpush.android.NOTIFICATION_ID").toString() else null
                pushMessage.msgId = mIntentExtras.getString("cn.jpush.android.MSG_ID")
                if (pushMessage.dbMsgId == null) {
                    // Fallback id is the hash of a random UUID as decimal text, and it can be
                    // negative, for example "-1572839401".
                    pushMessage.dbMsgId = UUID.randomUUID().hashCode().toString()
                }
            } else {
                pushMessage = pushManufacturersMessage(pushChannel)
            }
        }
        

        // Both the channel text and a parsed message are required; otherwise the default jump
        // runs.
        if (!TextUtils.isEmpty(pushChannel) && pushMessage != null) {
            // 交给PushMessageDelegate处理推送消息
            Observable.just(pushMessage)
                .subscribeOn(Schedulers.io()) // 在io线程发射
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理
                .subscribe(object : Observer<PushMessage> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: PushMessage) {
                        Logger.warn(TAG, "click push, type is : " + t.type)
                        Logger.warn(TAG, "click push, PushMessage is : $t")

                        val delegate = PushMessageDelegate()
                        delegate.clickPush(this@SystemPushJumpActivity, t, isInApp)
                        // 不使用转场动画
                        this@SystemPushJumpActivity.overridePendingTransition(0, 0)
                    }

                    // Errors fall back to the same default jump used for missing messages.
                    override fun onError(e: Throwable) {
                        Logger.info(TAG, "处理推送消息异常: ${e.message}")
                        handleDefaultJump()
                        finish()
                        e.printStackTrace()
                    }

                    override fun onComplete() {
                        finish()
                    }
                })
            // Returning here skips the default jump below, so only the delegate decides where a
            // valid push leads.
            return
        }
        
        handleDefaultJump()
    }

    private fun getPushSDKName(whichPushSDK: Byte): String {
        return when (whichPushSDK.toInt()) {
            0 -> "jpush"
            1 -> "xiaomi"
            2 -> "huawei"
            3 -> "meizu"
            4 -> "oppo"
            8 -> "fcm"
            else -> "jpush"
        }
    }

    /**
     * 跳转到主页或登录页
     */
    private fun handleDefaultJump() {
        // Same login check as the deep-link path, but without the jump-type or H5 extras, so
        // ChatMainActivity receives no jump type.
        if (AppLocalConfig.getInstance().isLoggedIn) {
            val mainIntent = Intent(this, ChatMainActivity::class.java)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(mainIntent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out) // 添加淡入淡出动画
        } else {
            LoginHelper.startLogin(this@SystemPushJumpActivity, true)
        }
    }

    private fun pushManufacturersMessage(data: String): PushMessage {
        // Missing keys do not throw: optString gives "" and optInt gives 0, so a payload without
        // rom_type is reported with 0.
        val jsonObject = JSONObject(data)
        val msgId = jsonObject.optString(KEY_MSG_ID)
        // toByte keeps only the low 8 bits, so 8 stays 8 while 300 would become 44.
        val whichPushSDK:Byte = jsonObject.optInt(KEY_WITH_PUSH_SDK).toByte()
        val nTitle = jsonObject.optString(KEY_TITLE)
        val nContent = jsonObject.optString(KEY_CONTENT)
        val jsonObjectStr = jsonObject.optString(KEY_EXTRAS)
        // The extras field is a JSON string nested inside the outer object; title, content and
        // msgId from the outer object overwrite any values parsed from it.
        val pushMessage = JsonUtils.getInstance().fromJson<PushMessage>(jsonObjectStr, PushMessage::class.java)
        pushMessage.title = nTitle
        pushMessage.content = nContent
        pushMessage.msgId = msgId
        //rom_type对应推送厂商，见getPushSDKName
        JPushInterface.reportNotificationOpened(applicationContext, msgId, whichPushSDK)

        return pushMessage
    }
}
