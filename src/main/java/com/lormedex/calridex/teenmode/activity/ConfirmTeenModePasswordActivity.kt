/*
 * Screen where the user re-enters a teen-mode password handed over from the previous screen, and
 * where a match turns teen mode on and signs the user out. The companion's actionStart puts the
 * password in the intent extra, and initData reads it back into the password field. While the user
 * types, afterTextChanged enables the confirm button only at exactly four characters. A confirm
 * tap must pass the rapid-call guard, the password comparison and the in-room check before
 * enterTeenMode runs. On a successful user-info fetch, enterTeenMode saves the teen-mode settings,
 * tears down push, IM and session state, and opens the teen-mode explanation screen.
 */
package com.lormedex.calridex.teenmode.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jpush.android.api.JPushInterface
import com.lormedex.user.login.UserAccountApi
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.websocket.service.GPushManager
import com.gj.im.TimDelegate
import com.gj.rong.event.IMUnreadCountEvent
import com.zenlemex.chatapp.ui.PasswordInputEditText
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils

class ConfirmTeenModePasswordActivity : BaseMFragmentActivity(), TextWatcher {

    /**
     * Set in initData from EXTRA_PASSWORD; a missing extra is stored as an empty string rather
     * than leaving the lateinit field unset.
     */
    private lateinit var password: String

    override fun getLayoutRes() = R.layout.activity_confirm_teen_mode_password

    override fun initData(savedInstanceState: Bundle?) {
        password = intent.getStringExtra(EXTRA_PASSWORD) ?: ""
    }

    override fun initWidgets() {
        val et = findViewById<PasswordInputEditText>(R.id.etPassWord)
        // Posting defers requestFocus until the view has been attached and laid out, so the focus
        // request runs after the first layout pass.
        et.post {
            et.requestFocus()
        }
    }

    override fun setEventsListeners() {
        findViewById<PasswordInputEditText>(R.id.etPassWord).addTextChangedListener(this)
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // Because && short-circuits, a rapid repeat tap returns before checkPassword runs, so
            // no mismatch toast is shown for it.
            if (!UiUtils.isRapidCall() && checkPassword()) {
                if (ChatCallManger.getInstance().isInRoom) {
                    UiUtils.showToastRes(R.string.teen_mode_tips)

                    // 如果在房间内 不可以开启
                } else {
                    enterTeenMode()
                }
            }
        }
    }

    private fun enterTeenMode() {
        // The request is disposed on ON_DESTROY, so onNext never runs after this screen is
        // gone; on error nothing below runs and teen mode stays off.
        UserAccountApi.getInstance().fetchUserInfo()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@ConfirmTeenModePasswordActivity, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                override fun onNext(t: ApiResponse) {
                    val mConfig = UserInfoConfig.getInstance()
                    // For female users, a teenModeState of 1 is reset to 0 before teen mode is
                    // enabled; any other value is left unchanged.
                    if (mConfig.isFemale) {
                        val config = AppLocalConfig.getInstance()
                        if (config.teenModeState == 1) {
                            AppLocalConfig.getInstance().teenModeState = 0
                        }
                    }

                    // The new password is stored alongside the enabled flag; both are written
                    // before any session teardown starts.
                    AppLocalConfig.getInstance().teenModeEnabled = true
                    AppLocalConfig.getInstance().teenModePassword = password
                    // From here on the session is dismantled in order: unread count posted as -1,
                    // push disconnected, IM logged out, local user info cleared, and the push
                    // alias blanked.
                    EventBus.getDefault().postSticky(IMUnreadCountEvent(-1))
                    GPushManager.getInstance().disconnect()
                    TimDelegate.logout(null)
                    AppLocalConfig.getInstance().isTeenModeActive = false
                    UserInfoConfig.logout()
                    JPushInterface.setAliasAndTags(mActivity, "", null, null)
                    val intent = Intent("login_status_change_action")
                    val type = 2
                    // Type 2 is the value placed under login_status_type for receivers of
                    // login_status_change_action.
                    intent.putExtra("login_status_type", type)
                    // setPackage limits delivery of the broadcast to receivers inside this app's
                    // own package.
                    intent.setPackage(applicationContext.packageName)
                    sendBroadcast(intent)
                    val mNotificationManager = mActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // cancelAll removes every notification this app has posted, so none remain
                    // from the signed-out session.
                    mNotificationManager.cancelAll()
                    JVerificationInterface.clearPreLoginCache()
                    TeenModeExplainActivity.Starter.actionStart(mActivity)
                    UiUtils.showToastRes(R.string.teen_mode_open)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the watcher added in setEventsListeners; the view is looked up again after
        // super.onDestroy.
        findViewById<PasswordInputEditText>(R.id.etPassWord).removeTextChangedListener(this)
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) { }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) { }

    override fun afterTextChanged(editable: Editable?) {
        editable ?: return
        val length = editable.length
        val tvConfirm = findViewById<TextView>(R.id.tvConfirm)
        // Only a length of exactly 4 enables confirm: typing a fifth character, or deleting back
        // to three, disables it again.
        if (length == 4) {
            tvConfirm.isEnabled = true
        } else {
            tvConfirm.isEnabled = false
        }
    }

    private fun checkPassword(): Boolean {
        val et = findViewById<PasswordInputEditText>(R.id.etPassWord)
        val passWordOne = et.text.toString()
        // Plain string equality with the first entry; on mismatch a toast is shown and false stops
        // the click handler.
        val isSame = passWordOne == password
        if (!isSame) {
            UiUtils.showToastRes(R.string.password_are_not_same)
        }
        return isSame
    }


    companion object {

        private const val EXTRA_PASSWORD = "extra_password"

        /**
         * Packs the first-entered password into EXTRA_PASSWORD, which initData reads back on this
         * screen.
         */
        fun actionStart(context: Context, password: String) {
            Intent(context, ConfirmTeenModePasswordActivity::class.java).apply {
                putExtra(EXTRA_PASSWORD, password)
                context.startActivity(this)
            }
        }
    }
}
