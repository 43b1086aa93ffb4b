/*
 * Shows an incoming one-to-one call screen. It loops a ringtone and, for non-female users, labels
 * the answer button with the price. Taps are routed to an IncomingContract.Presenter built from
 * the caller uid. Answering first posts RoomChatCloseEvent. It then checks the coin balance
 * against the price for non-female users, opening recharge when the balance is short. After that
 * it requests RECORD_AUDIO: a grant answers the call, a refusal either rejects it or offers the
 * settings screen, and returning from settings checks the permission again. A phone-state observer
 * rejects the call with reason "phone" when its onIdle fires.
 */
package com.calridex.audiochat.onevone.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.lormedex.calridex.common.PhoneStateListener
import com.lormedex.calridex.common.PhoneStateObserver
import com.lormedex.calridex.common.AssetFileUtils
import com.lormedex.calridex.common.player.MediaPlayer
import com.lormedex.calridex.common.player.MediaPlayersFactory
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.fragment.ChatUserIntentKeys.priceKey
import com.calridex.audiochat.onevone.fragment.ChatUserIntentKeys.uidKey
import com.calridex.audiochat.onevone.contract.IncomingContract
import com.calridex.audiochat.onevone.event.RoomChatCloseEvent
import com.calridex.audiochat.onevone.presenter.IncomingPresenter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.CustomDialog
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.UiUtils

open class IncomingFragment : BaseKotlinFragment(), View.OnClickListener,
        IncomingContract.View {

    companion object {
        /**
         * Passed to the settings screen; onActivityResult matches on it to recheck the microphone
         * permission.
         */
        const val REQ_CODE_PERMISSION = 170

        /**
         * Stores uid and price in the arguments; onViewCreated reads them back.
         */
        fun newInstance(uid: String, price: Long): IncomingFragment {
            val fragment = IncomingFragment()
            val args = Bundle()
            args.putString(uidKey, uid)
            args.putLong(priceKey, price)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initWidgets() {
    }

    /**
     * Lateinit and created in initMembers, so initData and onDestroy depend on initMembers having
     * run first.
     */
    protected lateinit var playManager: MediaPlayer
    var uid: String? = null
    open var price: Long = 0L
    /**
     * Assigned in initData; the answer, refuse and hang-up methods dereference it with !!.
     */
    private var presenter: IncomingContract.Presenter? = null
    private lateinit var phoneStateObserver: PhoneStateObserver
    override fun getLifecycleOwner(): IncomingFragment = this

    override fun initMembers() {

        playManager = MediaPlayersFactory.create(mActivity.applicationContext)

        // Stopped in onDestroy; when onIdle fires it shows a toast and rejects the call.
        phoneStateObserver = PhoneStateObserver(object : PhoneStateListener {
            override fun onIdle() {
                UiUtils.showToastRes(R.string.break_by_phonecall)
                refusePhone("phone")
            }
        })
        phoneStateObserver.startListening()
    }

    override fun setEventsListeners() {

        view?.findViewById<LinearLayout>(R.id.vPickup)?.setOnClickListener(this)
        // Both buttons are required, while vPickup above is optional through safe calls.
        view!!.findViewById<Button>(R.id.ivPickup).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.ivHandUp).setOnClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = arguments
        if (args != null) {
            this.uid = args.getString(uidKey)
            // getLong returns 0 when the key is absent, which the UI treats as a free call.
            this.price = args.getLong(priceKey)
        }
        // uid and price are set before super runs, so anything the base class starts from here
        // already sees them.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initData(bundle: Bundle?) {
        // Subclasses can report a video call through isVideoCall.
        presenter = IncomingPresenter(this, uid, isVideoCall())
        playManager.setRepeatPlay(true)

        if (!UserInfoConfig.getInstance().isFemale) {
            view?.findViewById<Button>(R.id.ivPickup)?.run {
                // For example, price 20 formats call_handup_male with 20, while price 0 shows
                // call_answer_free.
                text = if (price > 0) getString(R.string.call_handup_male, price) else getString(R.string.call_answer_free)
            }
        }
        MediaPlayer.setAudioMode(0)
        // Repeat play was enabled above, so this track loops until the player is released in
        // onDestroy.
        playManager.play(AssetFileUtils.getAssetFile(R.raw.call_response_bgm_android, "call_response_bgm_android.mp3"))
    }

    open fun isVideoCall(): Boolean {
        return false
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_incoming
    }

    override fun onClick(v: View?) {

        // Taps that arrive in rapid succession are dropped.
        if (UiUtils.isRapidCall()) {
            return
        }

        when (v!!.id) {
            R.id.ivHandUp -> {
                refusePhone()
            }

            R.id.ivPickup, R.id.vPickup -> {

                // Posted on every pickup tap, even when the balance check below stops the call
                // from being answered.
                EventBus.getDefault().post(RoomChatCloseEvent())
                // 判断当前用户的余额
                if (!UserInfoConfig.getInstance().isFemale && price > 0) {
                    var userCoin = 0L
                    try {
                        // The coin value is text, and an unparseable value counts as 0. For
                        // example, coin "15" with price 20 fails the check and opens recharge.
                        userCoin = UserInfoConfig.getInstance().coin.toLongOrNull() ?: 0L
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (userCoin < price) {
                        (mActivity as? BaseMFragmentActivity)?.run {
                            // Recharge opens only if the host is a BaseMFragmentActivity. The
                            // method returns without answering either way.
                            RechargeHelper().openRecharge(this, 2)
                        }
                        return
                    }
                }

                // Female users and free calls come straight here.
                requestAudioPermission()
            }
        }
    }

    /**
     * The rationale continues the request immediately without showing any explanation.
     */
    private fun requestAudioPermission() {
        AndPermission.with(mActivity)
                .runtime()
                .permission("android.permission.RECORD_AUDIO")
                .rationale(Rationale<List<String>> { _, _, executor -> executor.execute() })
                .onGranted(Action<List<String>> { answerPhone() })
                .onDenied(Action<List<String>> { permissions ->
                    if (AndPermission.hasAlwaysDeniedPermission(mActivity, permissions)) {
                        // 权限被永久拒绝，提示前往设置页
                        showNoAudioPermissionDialog()
                    } else {
                        // A denial that is not permanent rejects the call.
                        refusePhone()
                    }
                })
                .start()
    }

    /**
     * Opens the app settings screen; the result arrives in onActivityResult under
     * REQ_CODE_PERMISSION.
     */
    fun go2SettingsUI() {
        AndPermission.with(mActivity)
                .runtime()
                .setting()
                .start(REQ_CODE_PERMISSION)
    }

    private fun showNoAudioPermissionDialog() {
        // Not cancelable, so the user must either open settings or reject the call.
        CustomDialog.DialogBuilder(mActivity)
                .setCancelable(false)
                .setContent(R.string.no_audio_permission)
                .setConfirmText(R.string.go_to_settings)
                .setConfirmListener(View.OnClickListener { go2SettingsUI() })
                .setCancelListener(View.OnClickListener { refusePhone() })
                .build()
                .show()
    }

    /**
     * Does nothing when uid is null.
     */
    fun answerPhone() {
        this.uid?.run {
            presenter!!.onCallAccepted(this)
        }
    }

    /**
     * The reason is null from the buttons and the permission flow, and "phone" from the
     * phone-state observer.
     */
    fun refusePhone(reason: String? = null) {
        this.uid?.run {
            presenter!!.onCallRejected(this, reason)
        }
    }

    /**
     * Reports through onHangUp rather than onCallRejected.
     */
    fun refuseAutoPhone(reason: String? = null) {
        this.uid?.run {
            presenter!!.onHangUp(this, reason)
        }
    }

    /**
     * Stops the phone listener, then calls resume and release on the player.
     */
    override fun onDestroy() {
        super.onDestroy()
        phoneStateObserver.stopListening()
        playManager.resume()
        playManager.release()
    }

    /**
     * The presenter's timeout closes the host activity.
     */
    override fun callTimeout() {
        activity?.finish()
    }

    override fun refuseAutoPhoneResult() {
    }

    override fun refusePhoneResult(uid: String) {
    }

    /**
     * Shows the presenter's message, then closes the host activity.
     */
    override fun answerErr(msg: String) {
        UiUtils.showToast(msg)
        activity?.finish()
    }

    override fun answerPhoneResult(uid: String) {
    }

    /**
     * Returns early when there is no view or no tvName, so a late call after the view is gone does
     * nothing.
     */
    open fun initUser(userName: String, headPic: String) {

        if (view?.findViewById<TextView>(R.id.tvName) == null) {
            return
        }
        ImageLoaderFacade.getInstance().load(mActivity.applicationContext, view?.findViewById<CornerImageView>(R.id.civHead), headPic)
        view?.findViewById<TextView>(R.id.tvName)?.text = userName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == REQ_CODE_PERMISSION) {
            // If the permission is now granted the call is answered; otherwise it is requested
            // again, which can show the settings dialog once more.
            if (AndPermission.hasPermissions(mActivity, arrayOf("android.permission.RECORD_AUDIO"))) {
                answerPhone()
            } else {
                requestAudioPermission()
            }
        }
    }
}
