/*
 * Runs the screen for an ongoing one-to-one audio call, with a presenter from createPresenter
 * doing the call work and calling back through the CallingContract.View methods to change button
 * icons, show elapsed time, prompt for balance and finish the activity. Caller details come from
 * the arguments Bundle built by newInstance and are copied into fields in onViewCreated. Button
 * clicks, the activity-scoped VideoCallViewModel and an EventBus subscription all lead into
 * presenter calls or viewModel.smallCallView. Pending handler work is cleared in onDestroyView,
 * and onDestroy stops phone listening, detaches from and releases ChatCallManger, and unregisters
 * from EventBus.
 */
package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lormedex.calridex.common.PhoneStateListener
import com.lormedex.calridex.common.PhoneStateObserver
import com.zenlemex.chatapp.live.event.OnCallView2SmalldEvent
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.activity.ChatCallActivity
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.contract.CallingContract
import com.calridex.audiochat.onevone.models.Person
import com.calridex.audiochat.onevone.presenter.CallingPresenter
import com.calridex.audiochat.onevone.view.CallRemindMarqueeHelper
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.ui.dialog.CommonDialog.DialogBuilder
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.ui.widget.MarqueeTextView
import com.gj.basemodule.websocket.service.GPushManager
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.zenlemex.login.model.MFConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.UiUtils

open class CallingFragment : BaseKotlinFragment(), View.OnClickListener, CallingContract.View,
    ChatCallManger.ChatCallListener {
    companion object {


        /**
         * roomId, duration and isFrom are forced with !!, so passing null for any of them throws a
         * NullPointerException here. The duration value is stored under startTimeKey.
         */
        fun newInstance(
            uid: String,
            userName: String?,
            headPic: String?,
            roomId: Int?,
            duration: Long?,
            isFrom: Boolean?
        ): CallingFragment {
            val args = Bundle()
            val fragment = CallingFragment()
            args.putString(ChatUserIntentKeys.uidKey, uid)
            args.putString(ChatUserIntentKeys.userNameKey, userName)
            args.putString(ChatUserIntentKeys.headPicKey, headPic)
            args.putInt(ChatCallIntentKeys.roomIdKey, roomId!!)
            args.putLong(ChatCallIntentKeys.startTimeKey, duration!!)
            args.putBoolean(ChatCallIntentKeys.isFromKey, isFrom!!)
            fragment.arguments = args
            return fragment
        }


        /**
         * This variant writes no name or avatar keys, so onViewCreated reads null for userName and
         * headPic.
         */
        fun newInstance(
            uid: String,
            roomId: Int?,
            duration: Long?,
            isFrom: Boolean?
        ): CallingFragment {
            val args = Bundle()
            val fragment = CallingFragment()
            args.putString(ChatUserIntentKeys.uidKey, uid)
            args.putInt(ChatCallIntentKeys.roomIdKey, roomId!!)
            args.putLong(ChatCallIntentKeys.startTimeKey, duration!!)
            args.putBoolean(ChatCallIntentKeys.isFromKey, isFrom!!)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Obtained from requireActivity(), so the activity and any other fragment that asks it for
     * VideoCallViewModel share this instance.
     */
    protected lateinit var viewModel: VideoCallViewModel

    protected var uid: String? = null
    protected var userName: String? = null

    private var headPic: String? = null
    private var roomId: Int? = null
    private var duration: Long? = null
    /**
     * Replaced in onViewCreated when arguments exist; the false default only holds without
     * arguments.
     */
    private var isFrom: Boolean? = false


    private lateinit var rechargeHelper: RechargeHelper

    override fun getLayoutRes(): Int {
        return R.layout.fragment_room_audio_calling;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Marks the push manager as being in a call as soon as the fragment is created; nothing in
        // this class sets it back.
        GPushManager.getInstance().setCalling(true)
    }

    protected override fun initMembers() {
        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        viewModel =
            ViewModelProvider(requireActivity()).get<VideoCallViewModel>(
                VideoCallViewModel::class.java
            )
        rechargeHelper = RechargeHelper()


        //保持常亮


        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //电话监听
        phoneStateObserver = PhoneStateObserver(object :
            PhoneStateListener {
            // A hang-up caused by the phone listener passes the reason "phone", while the hang-up
            // button passes null.
            override fun onIdle() {
                UiUtils.showToastRes(R.string.break_by_phonecall)
                handUp("phone") //电话进来自动挂断
            }
        })
        phoneStateObserver.startListening()


        videoCallAnimHelper =
            CallRemindMarqueeHelper()
        // 启动提示语
        // 通话开始五秒后
        showTips()

    }

    /**
     * The Runnable goes through handler, so the removeCallbacksAndMessages call in onDestroyView
     * cancels it if the view goes away within the 5000 ms. An empty callRemind list shows nothing,
     * and a missing view ends the run before the marquee starts.
     */
    private fun showTips() {
        handler.postDelayed(object : Runnable {
            override fun run() {
                val list: MutableList<String> = java.util.ArrayList()
                val callRemind = MFConfig.getInstance().callRemind
                list.addAll(callRemind)
                if (list.isNotEmpty()) {
                    val marqueeLayout =
                        view?.findViewById<FrameLayout>(R.id.marqueeLayout)
                            ?: return
                    marqueeLayout.visibility = View.VISIBLE
                    videoCallAnimHelper.start(
                        marqueeLayout, requireView()!!.findViewById<MarqueeTextView>(
                            R.id.marqueeTextView
                        ), list
                    )
                }

            }

        }, 5000)


    }

    protected override fun setEventsListeners() {
        requireView()!!.findViewById<Button>(R.id.btnMic).setOnClickListener(this)
        requireView()!!.findViewById<Button>(R.id.btnSpeaker)
            .setOnClickListener(this)
        requireView()!!.findViewById<Button>(R.id.btnHangup).setOnClickListener(this);
        requireView()!!.findViewById<View>(R.id.vClickContainer)
            .setOnClickListener(this)

        // The observer uses the fragment itself as owner. When the value is true, the speaker
        // button is disabled and the presenter is told to mute. A null value throws because of the
        // !!.
        viewModel.giftPanelOpen.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                requireView()!!.findViewById<Button>(R.id.btnSpeaker).isEnabled = !t!!
                presenter?.setMuted(t)
            }
        });


        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // initUser never runs without a view.
        ChatCallActivity.personData.observe(viewLifecycleOwner, {
            initUser(it)
        })
        requireView()!!.findViewById<ImageView>(R.id.ivSmall)
            .setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    viewModel.smallCallView()
                }

            })
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getInt and getLong fall back to 0 when a key is missing, so roomId becomes 0 rather than
        // null when arguments exist but lack the key.
        arguments?.let {
            uid = it.getString(ChatUserIntentKeys.uidKey)
            userName = it.getString(ChatUserIntentKeys.userNameKey)
            headPic = it.getString(ChatUserIntentKeys.headPicKey)
            roomId = it.getInt(ChatCallIntentKeys.roomIdKey);
            duration = it.getLong(ChatCallIntentKeys.startTimeKey, 0)
            isFrom = it.getBoolean(ChatCallIntentKeys.isFromKey)
        }
        // The fields are filled before super runs, so any work the base class starts from
        // onViewCreated already sees them.
        super.onViewCreated(view, savedInstanceState)
    }


    override fun initData(bundle: Bundle?) {
        // The listener is added before the presenter exists, and onDestroy removes it.
        ChatCallManger.getInstance().addCallListener(this);
        presenter = createPresenter();
        // Requires arguments. Without them duration stays null and the !! throws.
        presenter?.showCallerInfo(uid, isFrom!!, duration!!);
        // Launch call flow
        if (shouldStartCall()) {
            roomId?.let { presenter?.startCall(it) }
        }
        viewModel.toastMsg.observe(this, Observer<String> { UiUtils.showToast(it) })
    }

    /**
     * The bus event leads to the same smallCallView call as the ivSmall click.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMainEvent(event: OnCallView2SmalldEvent) {
        viewModel.smallCallView()
    }

    var presenter: CallingContract.Presenter? = null

    protected open fun shouldStartCall(): Boolean {
        return true
    }

    open fun createPresenter(): CallingContract.Presenter {
        return CallingPresenter(this);
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this;
    }

    /**
     * The manager is released after this listener is removed, so this fragment gets no callbacks
     * during the release.
     */
    override fun onDestroy() {
        super.onDestroy()
        phoneStateObserver.stopListening()
        ChatCallManger.getInstance().removeCallListener(this);
        ChatCallManger.getInstance().release();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun changeMicButtonRes(res: Int) {
        view?.findViewById<Button>(R.id.btnMic)?.setBackgroundResource(res)
    }

    override fun changeSpeakerButtonRes(res: Int) {
        view?.findViewById<Button>(R.id.btnSpeaker)?.setBackgroundResource(res)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnMic -> presenter?.toggleMic();
            R.id.btnSpeaker -> presenter?.toggleSpeaker();
            R.id.btnHangup -> handUp();
            // A tap on the click container calls onCallFinished, not hangUp.
            R.id.vClickContainer -> presenter?.onCallFinished();
        }
    }

    private lateinit var phoneStateObserver: PhoneStateObserver
    private lateinit var videoCallAnimHelper: CallRemindMarqueeHelper
    /**
     * Does nothing when roomId is null. This can only happen when arguments were missing.
     */
    fun handUp(reason: String? = null) {

        roomId?.let { presenter?.hangUp(it, reason) }

    }


    override fun onResume() {
        super.onResume()
        // 处理余额不足状态
        if (ChatCallManger.getInstance().hasMissCoin()) {
            showMissCoin("");
        }
    }

    override fun showFirstRechargeDialog(img: String) {
        val act = getActivity() as? BaseMFragmentActivity
        act?.let { rechargeHelper.showFirstRechargeDialog(it, img) }

    }

    override fun showMissCoin(msg: String?) {
        // The flag is cleared before the activity check, so it is consumed even when the activity
        // is finishing and no dialog appears.
        ChatCallManger.getInstance().clearMissCoin(true);

        val act = mActivity
        if (act == null || act.isFinishing || act.isDestroyed) {
            return
        }
        DialogBuilder(act)
            .setMessage(R.string.call_no_balance_msg)
            .setTitle(R.string.call_no_balance_title)
            .setNegativeText(R.string.cancel)
            .setCancelable(false)
            .setPositiveText(R.string.recharge)
            .setPositiveListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showRechargeDialog()
                }
            })
            .build()
            .show()
    }

    /**
     * type defaults to 0, which is the value used from the balance dialog's recharge button.
     */
    protected fun showRechargeDialog(type:Int=0) {

        val act = activity as? BaseMFragmentActivity
        act?.let { rechargeHelper.showRechargeDialog(it,type) }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Passing null removes every pending Runnable on the handler, including the delayed tips
        // and queued time updates.
        handler.removeCallbacksAndMessages(null)
    }


    /**
     * Returns early when the view is gone. The avatar is loaded with the application context
     * rather than the activity.
     */
    open fun initUser(person: Person) {
        val tvNickname = view?.findViewById<TextView>(R.id.tvNickname)
            ?: return
        ImageLoaderFacade.getInstance()
            .load(mActivity.applicationContext,
                requireView()!!.findViewById<CornerImageView>(R.id.ivAvatar),
                person.headPic)
        tvNickname.text = person.nickname;
    }

    override fun onFinishCall() {
        getActivity()?.finish();
    }

    /**
     * Posting to handler lets callers on any thread update the label. The view check inside the
     * Runnable skips the update if the view was torn down in the meantime.
     */
    override fun updateTime(time: String?) {
        handler.post(object : Runnable {
            override fun run() {
                if (view?.findViewById<TextView>(R.id.tvTime) == null) {
                    return
                }
                requireView()!!.findViewById<TextView>(R.id.tvTime)
                    .setText(time)
            }

        });


    }


    /**
     * Shows msg whatever the type is and always reports the toast as handled.
     */
    override fun showToast(type: Int, msg: String?): Boolean {
        UiUtils.showToast(msg);
        return true;
    }


    override fun startPlayVideo(streamID: String, haveStream: Boolean) {

    }


    override fun initWidgets() {
    }


}
