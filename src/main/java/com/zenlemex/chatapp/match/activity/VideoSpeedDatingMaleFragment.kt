/*
 * Runs the male side of video speed dating. A toggle starts or stops matching; while it is on, the
 * fragment polls the match endpoint, calls each uid the server pushes, and hands an accepted call
 * to ChatCallManger. VideoSpeedDatingBean holds the matching state and the current match id that
 * every handler checks. Three Rx timers run beside it (poll, per-call cancel and five-minute
 * limit), and onStopMatching disposes them together. Signaling replies arrive through
 * MessageCenter subscriptions. EventBus, registered between onStart and onStop, carries reward
 * changes and the sticky background-accept event, while a header carousel cycles the avatars of
 * the passed-in or fetched users.
 */
package com.zenlemex.chatapp.match.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

import androidx.lifecycle.Lifecycle

import com.orhanobut.logger.Logger
import com.zenlemex.chatapp.live.event.OneMinuteRewardChangedEvent
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.signal.CallSignaling
import com.calridex.audiochat.onevone.models.AcceptCallResult
import com.calridex.audiochat.onevone.models.OVOStopCallModel
import com.calridex.audiochat.onevone.models.OnRefuseCallResult
import com.calridex.audiochat.onevone.models.OnRequestCall
import com.calridex.audiochat.onevone.models.OnStopCallResult
import com.calridex.audiochat.onevone.models.OnVideoMatchResult
import com.gj.basemodule.BaseApp
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.PermissionUtils
import com.zenlemex.chatapp.R
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.match.model.VideoSpeedDatingBean
import com.zenlemex.chatapp.match.repository.MatchRepository
import com.zenlemex.chatapp.utils.DialogByCode
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.zenlemex.login.model.MFConfig
import com.gyf.immersionbar.ImmersionBar
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.AndPermission

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.TimeUnit

import kotlin.math.min

import kotlinx.android.synthetic.main.fragment_video_speed_dating_male.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.zenlemex.core.log.Logger as CoreLogger
import tv.zenlemex.core.message.Message
import tv.zenlemex.core.message.MessageCenter
import tv.zenlemex.core.message.MessageSubscriber
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.exception.NetworkException
import tv.zenlemex.core.util.UiUtils
import tv.zenlemex.core.util.UiUtils as UIUtils
import tv.zenlemex.core.rx.ResultTransformer

/**
 * 男性-视频速配-速配界面
 */
class VideoSpeedDatingMaleFragment : BaseKotlinFragment() {

  /**
   * Avatars for the carousel. They come from the arguments, or from the first fetched page when
   * the arguments hold nothing usable.
   */
  private var videoDateBeanList: List<VideoDateBean>? = null
  private val repository = MatchRepository.getInstance()
  private val messageHelper = MessageCenter.getInstance()
  /**
   * Single source of matching state: handlers check isMatching on it, and its matchId is sent with
   * each poll and replaced by the server's reply.
   */
  private val videoSpeedDatingBean = VideoSpeedDatingBean(null, "stop")
  /**
   * Spins ivScan one full turn every 3.5 s without end, pivoting on the view's left-bottom corner
   * (x 0 and y 1 of its own size).
   */
  private val rotateAnimation = RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0f,
      RotateAnimation.RELATIVE_TO_SELF, 1f).apply {
    duration = 3500
    repeatCount = Animation.INFINITE
    interpolator = LinearInterpolator()
  }
  /**
   * Pending poll from prepareNextRequest; a new match request disposes it, so the new one replaces
   * the old rather than running beside it.
   */
  private var requestServerDisposable: Disposable? = null
  /**
   * Per-call timeout from realCall. Most signaling replies dispose it, because an answer arrived
   * before it fired.
   */
  private var cancelCallDisposable: Disposable? = null
  /**
   * Five-minute limit from safetyCheck, started again whenever the server's match id changes.
   */
  private var safetyCheckDisposable: Disposable? = null
  /**
   * Uids whose call timed out. Later match pushes or refusals for them are ignored, and the set is
   * cleared only when matching starts afresh with no match id.
   */
  private val ignoredCallUids: HashSet<String> = HashSet()
  /**
   * Seconds between polls, read from the config at creation and read again after each poll tick.
   */
  private var delayTime = MFConfig.getInstance().matchLimitTime
  /**
   * Match id sent with the last request; safetyCheck compares it with the id in the reply.
   */
  private var lastMatchId: String? = null

  //轮播的头像控件
  private val headerAnimViews: List<CornerImageView> by lazy {
    // Lazy so the synthetic view lookups run only after the layout exists, on first use by the
    // carousel.
    listOf(
        ivHeader1,
        ivHeader2,
        ivHeader3,
        ivHeader4
    )
  }
  /**
   * Carousel step counter. It grows by one every 2 s and is taken modulo the view count or the
   * list size where it is used.
   */
  var index = 0

  /**
   * Pulses from full to half opacity and back, 2 s each way; one instance is shared by all three
   * circles in startCircleAnim.
   */
  private val alphaAnimation = AlphaAnimation(1.0f, 0.5f).apply {
    duration = 2000
    repeatCount = Animation.INFINITE
    repeatMode = Animation.REVERSE
    interpolator = LinearInterpolator()
  }
  private var dialog: NormalDialog? = null
  /**
   * Set when a match starts. The stop branches report the elapsed whole seconds to
   * OperationHelper.
   */
  private var startTime: Long = 0
  //是否中断轮询
  private var shouldInterruptLoop = false
  /**
   * Call type taken from a successful OnRequestCall and copied into the AcceptCallResult before
   * the call is handed on.
   */
  private var rtcType: Int = 0

  //停止匹配时是否需要发送取消呼叫指令
  private var isNeedSendCancelCall = false

  private var firstTime = true

  override fun getLayoutRes(): Int {
    return R.layout.fragment_video_speed_dating_male
  }

  override fun initData(savedInstanceState: Bundle?) {
    // Reads the list newInstance stored; only when this is null or empty is the first page
    // fetched.
    videoDateBeanList = arguments?.getParcelableArrayList<VideoDateBean>(KEY_USER_LIST)
    if (videoDateBeanList == null || videoDateBeanList?.isEmpty() == true) {
      getVideoDateList()
    } else {
      videoDateBeanList?.let {
        prepareHeaderAnim(it)
      }
    }
    initImmersion()
  }

  private fun getVideoDateList() {
    // The fetch is tied to ON_DESTROY through AutoDispose. An empty result starts no carousel.
    FriendsRepository.getInstance().fetchVideoDates(0, 1)
        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe(object : ErrorHandlingObserver<List<VideoDateBean>>() {
          override fun onNext(response: List<VideoDateBean>) {
            videoDateBeanList = response
            videoDateBeanList?.let {
              if (it.isNotEmpty()) {
                prepareHeaderAnim(it)
              }
            }
          }
        })
  }

  fun initImmersion() {
    ImmersionBar.with(this)
        .navigationBarColor(R.color.white)
        .titleBar(R.id.topView, false)
        .transparentStatusBar()
        .init()
  }

  override fun initWidgets() {
    updateUI()
    // Runs as soon as the views exist, so opening the screen starts matching straight away when
    // allowed. The else branch is the same stop path as the confirm toggle.
    if (!videoSpeedDatingBean.isMatching()) {
      // No match is started while a call is connected; only a toast appears.
      if (ChatCallManger.getInstance().isConnected()) {
        UIUtils.showToastRes(R.string.calling_please_again_later_speed_dating)
      } else {
        startTime = System.currentTimeMillis()
        // Reset so the waiting-time event reports 0 until an OnRequestCall supplies a new log id.
        ChatCallManger.getInstance().logId = 0
        AndPermission.with(this)
            .runtime()
            .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
            .rationale { context, data, executor ->
              showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_camera_permission))
            }
            .onGranted {
              // Above API 22 the grant alone starts matching. On 22 and below the PermissionUtils
              // probes must also pass, otherwise nothing starts and no message is shown.
              if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                startMatch()
              } else {
                if (PermissionUtils.canRecordAudio() && PermissionUtils.canUseCamera()) {
                  startMatch()
                }
              }
            }
            .onDenied {
              showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_camera_permission))
            }
            .rationale { _, _, executor -> executor.execute() }
            .start()
      }
    } else {
      onStopMatching()
      // Whole seconds since startTime; for example, 12 800 ms gives 12, which is sent as the
      // waiting time of the cancel event.
      var time = (System.currentTimeMillis() - startTime) / 1000
      OperationHelper.build()
          .onEventCallWaitingTime2(Constants.VIDEO_MATCHING_CANCEL_AND_HANGUP, time.toString(),
              UserInfoConfig.getInstance().id, ChatCallManger.getInstance().logId.toString())
    }
  }

  private fun startCircleAnim() {
    listOf(
        vCircle1,
        vCircle2,
        vCircle3
    ).forEach {
      it.startAnimation(alphaAnimation)
    }
  }

  private fun prepareHeaderAnim(list: List<VideoDateBean>) {
    if (list.isEmpty()) return
    // Uses one avatar view per user, up to four; two users show only the first two views.
    val itemViews = headerAnimViews.subList(0, min(list.size, headerAnimViews.size))
    itemViews.forEachIndexed { index, imageView ->
      imageView.visibility = View.VISIBLE
      val headPic = list[index].headPic
      Log.d(LOG_TAG, "$index -> $index - $headPic")
      ImageLoaderFacade.getInstance().loadPlain(imageView.context, imageView, headPic)
    }
    startHeaderAnim(itemViews)

  }


  /**
   * Each step scales the current view in from nothing and fades the next view out. It loads into
   * that faded view the avatar it will show on its turn, then schedules the following step 2 s
   * later on the fragment's handler.
   */
  private fun startHeaderAnim(list: List<CornerImageView>) {
    if (list.isEmpty()) return
    // Example with 4 views and 10 users at index 0: view 0 scales in, and view 1 fades out and
    // gets user (0+4+1)%10 = 5, which it shows at index 1.
    val currentItem = list[index % list.size]
    val nextItem = list[(index + 1) % list.size]
    //只有一个头像时当前与下一个相同，不做淡出切换
    currentItem.apply {
      alpha = 1f
      scaleX = 0f
      scaleY = 0f
      animate()
          .scaleX(1f)
          .scaleY(1f)
          .setInterpolator(LinearInterpolator())
          .setDuration(1000)
          .start()
    }
    if (nextItem != currentItem) {
      nextItem.animate()
          .alpha(0f)
          .setInterpolator(LinearInterpolator())
          .setDuration(1000)
          .withEndAction(Runnable {
            // The end action runs 1 s later and may find the fragment detached, in which case the
            // image load is skipped.
            if (context != null) {
              val nextIndex = (index + list.size + 1) % videoDateBeanList!!.size
              val headPic = videoDateBeanList!![nextIndex].headPic
              Log.d(LOG_TAG, "${index % list.size} -> $nextIndex - $headPic")
              ImageLoaderFacade.getInstance().loadPlain(
                  nextItem.context,
                  nextItem, headPic)
            }
          }).start()
    }
    // The Runnable re-enters startHeaderAnim, so the cycle stops only when onDestroyView removes
    // the handler's callbacks.
    handler.postDelayed(object : Runnable {
      override fun run() {
        index += 1
        startHeaderAnim(list)
      }
    }, 2000)
  }

  override fun setEventsListeners() {
    ivLeftImage
        .setOnClickListener {
          activity?.onBackPressed()
        }
    ivUnreadChat
        .setOnClickListener {
          activity?.onBackPressed()
        }
    vConfirm
        .setOnClickListener {
          // Ignores the tap when UIUtils reports a rapid repeat.
          if (UIUtils.isRapidCall()) {
            return@setOnClickListener
          }
          // Toggle: when idle, the same permission-and-start path as initWidgets; when matching,
          // stop and report the waiting time.
          if (!videoSpeedDatingBean.isMatching()) {
            if (ChatCallManger.getInstance().isConnected()) {
              UIUtils.showToastRes(R.string.calling_please_again_later_speed_dating)
            } else {
              startTime = System.currentTimeMillis()
              ChatCallManger.getInstance().logId = 0
              AndPermission.with(this)
                  .runtime()
                  .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                  .rationale { context, data, executor ->
                    showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_camera_permission))
                  }
                  .onGranted {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                      startMatch()
                    } else {
                      if (PermissionUtils.canRecordAudio() && PermissionUtils.canUseCamera()) {
                        startMatch()
                      }
                    }
                  }
                  .onDenied {
                    showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_camera_permission))
                  }
                  .rationale { _, _, executor -> executor.execute() }
                  .start()
            }
          } else {
            onStopMatching()
            var time = (System.currentTimeMillis() - startTime) / 1000
            OperationHelper.build()
                .onEventCallWaitingTime2(Constants.VIDEO_MATCHING_CANCEL_AND_HANGUP, time.toString(),
                    UserInfoConfig.getInstance().id, ChatCallManger.getInstance().logId.toString())
          }
        }
    // Subscriptions are made here, after the views exist, and removed in onDestroyView.
    initCallListener()
  }


  /**
   * Each subscription is keyed by a signaling command name and owned by this fragment, so
   * MessageCenter.unregister(this) in onDestroyView drops them all.
   */
  private fun initCallListener() {
    messageHelper.register(this)
    //速配匹配结果
    messageHelper.subscribe(object : MessageSubscriber<OnVideoMatchResult>(
        OnVideoMatchResult::class.java) {
      override fun onMessage(info: Message, result: OnVideoMatchResult) {
        // Any match push ends the wait on the previous call, so the pending cancel is dropped
        // before the state check.
        isNeedSendCancelCall = false
        if (cancelCallDisposable != null && cancelCallDisposable?.isDisposed == false) {
          cancelCallDisposable?.dispose()
        }
        if (!videoSpeedDatingBean.isMatching()) return
        // errno arrives as a string. "50217" ends matching with the nobody dialog, and any other
        // non-zero value shows the server message and stops.
        when (result.errno) {
          "0" -> {
            val uid = result.data.uid
            Logger.t(LOG_TAG).d("VIDEO_MATCH -> 本次配对id：$uid")
            //如果当次配对已失效，则忽略
            if (ignoredCallUids.contains(uid)) {
              Logger.t(LOG_TAG).d("$uid 因超时10s被忽略 等待下一个配对")
              return
            }
            // Calls the pushed uid, sending the server's match id along with the request.
            realCall(uid, result.data.matchId)
          }
          "50217" -> {
            showNobodyMatchDialog()
            onStopMatching()
          }
          else -> {
            UIUtils.showToast(result.msg)
            if (videoSpeedDatingBean.isMatching()) {
              onStopMatching()
            }
          }
        }
      }
    }, "onVideoMatch", this)

    //主叫方 收到对方接受请求
    messageHelper.subscribe(object : MessageSubscriber<AcceptCallResult>(
        AcceptCallResult::class.java) {
      override fun onMessage(info: Message, acceptCallResult: AcceptCallResult) {
        // A pending free-minute reward is parked in vdRewardShadow and cleared from vdReward, so
        // updateOneMinuteReward can restore it if the call ends without using it.
        if (MFConfig.getInstance().vdReward) {
          MFConfig.getInstance().vdRewardShadow = MFConfig.getInstance().vdReward
          MFConfig.getInstance().vdReward = false
          //通知界面刷新免费体验状态
          EventBus.getDefault().post(OneMinuteRewardChangedEvent())
        }
        isNeedSendCancelCall = false
        if (cancelCallDisposable != null && cancelCallDisposable?.isDisposed == false) {
          cancelCallDisposable?.dispose()
        }
        if (!videoSpeedDatingBean.isMatching()) return
        val matchId = acceptCallResult.data?.uid.toString()
        // Needs errno "0" and a non-empty uid. Matching stops first so no poll or timer fires
        // during the hand-over.
        if ("0" == acceptCallResult.errno && matchId.length > 0) {
          onStopMatching()//停止速配
          acceptCallResult.data.rtcType = rtcType
          //应用处于后台时先发送粘性事件，回到前台后再进入通话
          if (BaseApp.frontCount == 0) {
            // frontCount 0 means no screen is in front, so the peer is prepared now. The sticky
            // event, stamped with the accept time, reaches onMainEvents when this fragment next
            // registers in onStart.
            ChatCallManger.getInstance().apply {
              setPeer(matchId, true)
              resetFlags()
            }//准备通话
            EventBus.getDefault()
                .postSticky(OnVideoSpeedAcceptOnBackgroundEvent(acceptCallResult, System.currentTimeMillis()))
          } else {
            // In front, the call opens at once with 0 seconds elapsed and this screen closes.
            ChatCallManger.getInstance().acceptCall(requireActivity() as BaseMFragmentActivity,
                matchId, acceptCallResult, 0)
            mActivity.finish()
          }
        }
      }
    }, "acceptCall", this)

    //呼叫请求结果，记录日志id和通话类型
    messageHelper.subscribe(object : MessageSubscriber<OnRequestCall>(
        OnRequestCall::class.java) {
      override fun onMessage(info: Message, result: OnRequestCall) {
        CoreLogger.log("", "OnRequestCall ---视频陪聊开始---- ")
        if (result.data != null) {
          ChatCallManger.getInstance().logId = result.data.logId
        }
        // Only a successful request arms the cancel timer's action. A failure drops the timer,
        // since no call is outstanding.
        if ("0" == result.errno) {
          isNeedSendCancelCall = true
          result.data?.let {
            rtcType = it.rtcType
          }
        } else {
          isNeedSendCancelCall = false
          if (cancelCallDisposable != null && cancelCallDisposable?.isDisposed == false) {
            cancelCallDisposable?.dispose()
          }
        }
      }
    }, "onRequestCall", this)

    //收到呼叫请求 停止匹配
    messageHelper.subscribe(object : MessageSubscriber<OnRequestCall>(
        OnRequestCall::class.java) {
      override fun onMessage(info: Message, result: OnRequestCall) {
        // The flag is cleared first, so stopping for an incoming call sends no cancel.
        isNeedSendCancelCall = false
        onStopMatching()
      }
    }, "requestCall", this)

    //主叫方 收到对方拒绝请求
    messageHelper.subscribe(object : MessageSubscriber<OnRefuseCallResult>(
        OnRefuseCallResult::class.java) {
      override fun onMessage(info: Message, result: OnRefuseCallResult) {
        isNeedSendCancelCall = false
        if (cancelCallDisposable != null && cancelCallDisposable?.isDisposed == false) {
          cancelCallDisposable?.dispose()
        }
        val matchId = result.data.uid.toString()
        // A refusal from a uid that already timed out is ignored. Otherwise polling restarts with
        // the current match id, which keeps the ignored set.
        if (ignoredCallUids.contains(matchId)) return
        if (!videoSpeedDatingBean.isMatching()) return
        startMatch(videoSpeedDatingBean.matchId)
      }
    }, "refuseCall", this)

    //收到取消呼叫
    messageHelper.subscribe(object : MessageSubscriber<OnRefuseCallResult>(
        OnRefuseCallResult::class.java) {
      override fun onMessage(info: Message, result: OnRefuseCallResult) {
        isNeedSendCancelCall = false
        if (cancelCallDisposable != null && cancelCallDisposable?.isDisposed == false) {
          cancelCallDisposable?.dispose()
        }
      }
    }, "cancelCall", this)
    //通话结束，更新奖励状态并关闭页面
    messageHelper.subscribe(object : MessageSubscriber<OnStopCallResult>(
        OnStopCallResult::class.java) {
      override fun onMessage(info: Message, it: OnStopCallResult) {
        val stopCallModel = it.data
        updateOneMinuteReward(stopCallModel)
        ChatCallManger.getInstance().stopHeartbeat()
        // Drops any unread background-accept event so it is not replayed into a call that has
        // ended.
        EventBus.getDefault().removeStickyEvent(VideoSpeedDatingMaleFragment.OnVideoSpeedAcceptOnBackgroundEvent::class.java)
        mActivity.finish()
      }
    }, "stopCall", this)
    //对方结束通话
    messageHelper.subscribe(object : MessageSubscriber<OnStopCallResult>(
        OnStopCallResult::class.java) {
      override fun onMessage(info: Message, it: OnStopCallResult) {
        val stopCallModel = it.data
        updateOneMinuteReward(stopCallModel)
        mActivity.finish()
      }
    }, "onStopCall", this)
    //通话恢复时停止匹配
    messageHelper.subscribe(object : MessageSubscriber<OnStopCallResult>(
        OnStopCallResult::class.java) {
      override fun onMessage(info: Message, it: OnStopCallResult) {
        // Cleared first so stopping here sends no cancel.
        isNeedSendCancelCall = false
        onStopMatching()
      }
    }, "onCallResume", this)
  }

  /**
   * 通话结束后根据是否使用了一分钟奖励更新免费体验标识
   */
  private fun updateOneMinuteReward(stopCallModel: OVOStopCallModel) {
    // Example: with the reward on at accept, vdReward is false and the shadow true. An end with
    // useReward 0 sets vdReward back to true and posts the change, while any other value leaves it
    // false; the shadow is cleared either way.
    val useReward = stopCallModel.useReward
    Logger.d("收到了停止通话cmd 1分钟奖励userReward: ${useReward} 进行更新")
    if (useReward == 0 && MFConfig.getInstance().vdRewardShadow) {
      MFConfig.getInstance().vdReward = true
      EventBus.getDefault().post(OneMinuteRewardChangedEvent())
    }
    //清空当前标识位
    MFConfig.getInstance().vdRewardShadow = false
  }


  @SuppressLint("AutoDispose")
  private fun realCall(uid: String?, matchId: String?) {
    // A null or empty uid places no call and leaves any running cancel timer in place.
    if (uid == null || uid.isEmpty()) return
    if (cancelCallDisposable != null && cancelCallDisposable?.isDisposed == false) {
      cancelCallDisposable?.dispose()
    }
    // Waits matchLimitTime seconds, for example 10. If OnRequestCall has armed the flag and no
    // answer has cleared it, the uid is ignored from then on, a cancel is sent, and the next
    // pushed match is awaited.
    cancelCallDisposable = Observable.timer(MFConfig.getInstance().matchLimitTime.toLong(),
        TimeUnit.SECONDS)
        .compose(ResultTransformer())
        .subscribe {
          if (isNeedSendCancelCall && !uid.isNullOrEmpty()) {
            Logger.t(LOG_TAG).d("用户$uid 达到10s还没回应 发起cancel指令")
            ignoredCallUids.add(uid)
            CallSignaling.sendCancelCall(null)
            return@subscribe
          }
          if (cancelCallDisposable != null && cancelCallDisposable?.isDisposed == false) {
            cancelCallDisposable?.dispose()
          }
        }
    // The timer is set before the request goes out, so even a fast reply finds it and can dispose
    // it.
    CallSignaling.sendMatchRequestCall(uid, 3, matchId)
  }

  /**
   * Texts follow the bean's state, so this must run after each state change; the price tip is
   * refreshed too.
   */
  private fun updateUI() {
    tvConfirm.text = UIUtils.getString(
        if (!videoSpeedDatingBean.isMatching()) R.string.open_video_speed_dating_match else
          R.string.close_video_speed_dating_match)
    tvVideoSpeedDatingTips.text = UIUtils.getString(
        if (!videoSpeedDatingBean.isMatching()) R.string.video_speed_dating_match_tips_default
        else R.string.video_speed_dating_match_tips_matching)
    handleOneMinuteReward()
  }

  /**
   * 开始匹配，置位状态
   */
  private fun startMatch(matchId: String? = null) {
    Logger.t(LOG_TAG).d("startMatch() called with: matchId = $matchId")
    // A null id is a fresh start by the user and forgets the ignored uids. Poll and refusal
    // restarts pass the current id and keep them.
    if (matchId == null) {
      ignoredCallUids.clear()
    }
    // Cancels a pending poll so this request replaces it rather than firing beside it.
    if (requestServerDisposable != null && requestServerDisposable?.isDisposed == false) {
      requestServerDisposable?.dispose()
    }
    videoSpeedDatingBean.startMatch()
    videoSpeedDatingBean.matchId = matchId
    match()
  }

  private fun match() {
    repository.sendMatchRequest(videoSpeedDatingBean)
        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe(object : ErrorHandlingObserver<VideoSpeedDatingBean>() {
          override fun onNext(t: VideoSpeedDatingBean) {
            // A reply counts only while still matching; one that arrives after a stop is dropped.
            if (videoSpeedDatingBean.isMatching()) {
              updateUI()
              startScanAnim()
              // The id just sent is kept, the server's id becomes current for the next poll, and
              // safetyCheck compares the two.
              lastMatchId = videoSpeedDatingBean.matchId
              videoSpeedDatingBean.matchId = t.matchId
              prepareNextRequest()
              safetyCheck(lastMatchId, t.matchId)
            }
          }

          override fun onApiFailed(e: ApiException?): Boolean {
            if (videoSpeedDatingBean.isMatching()) {
              // 50216 shows the nobody dialog, stops matching and closes the screen. 50203 offers
              // recharge and returns false, leaving matching and the screen as they are. Other
              // codes go to DialogByCode; 60003, 50202 and 50213 to 50215 return false there too,
              // and the rest stop matching and close.
              when (e?.code) {
                50216 -> {
                  showNobodyMatchDialog()
                }
                50203 -> {
                  NormalDialog.DialogBuilder(mActivity)
                      .setTitle(R.string.call_no_balance_title2)
                      .setNegativeText(R.string.cancel)
                      .setCancelable(false)
                      .setPositiveText(R.string.recharge)
                      .setPositiveClickListener(View.OnClickListener {
                        (mActivity as? BaseMFragmentActivity)?.let {
                          RechargeHelper().showRechargeDialog(it, 2)
                        }
                      }).build().show()
                  return false
                }
                else -> {
                  dealWithCode(e?.code)
                  when (e?.code) {
                    50203, 60003, 50202, 50215, 50214, 50213 -> return false
                  }
                }
              }
              onStopMatching()
            }
            // Reached after a stop, or when matching had already ended, so the host activity
            // closes on these failures.
            mActivity.finish()
            return super.onApiFailed(e)
          }

          override fun onNetworkError(e: NetworkException?): Boolean {
            // A network error only stops matching, and the screen stays open for another try.
            onStopMatching()
            return super.onNetworkError(e)
          }
        })
  }

  private fun dealWithCode(code: Int?) {
    DialogByCode.showDialog(code, mActivity)

  }

  @SuppressLint("AutoDispose")
  private fun safetyCheck(lastMatchId: String?, matchId: String?) {
    //同一次匹配且容错计时仍在进行时不重复计时
    if (lastMatchId == matchId && safetyCheckDisposable?.isDisposed != true) {
      return
    }
    if (safetyCheckDisposable != null && safetyCheckDisposable?.isDisposed == false) {
      safetyCheckDisposable?.dispose()
    }
    // Five minutes after the last change of match id, matching ends with the nobody dialog and 300
    // seconds is logged as the waiting time.
    safetyCheckDisposable = Observable.timer(5, TimeUnit.MINUTES)
        .compose(ResultTransformer())
        .subscribe {
          Log.d(TAG, "safetyCheck() called 容错保证时间到 停止陪聊")
          showNobodyMatchDialog()
          onStopMatching()
          OperationHelper.build()
              .onEventCallWaitingTime2(Constants.VIDEO_MATCHING_CANCEL_AND_HANGUP, 300.toString(),
                  UserInfoConfig.getInstance().id, ChatCallManger.getInstance().logId.toString())
        }
  }

  /**
   * 显示抱歉，没有遇到合适的人对话框
   */
  private fun showNobodyMatchDialog() {
    // The dialog cannot be cancelled. Its button asks for permissions again and starts matching
    // from scratch when the probes pass.
    NormalDialog.DialogBuilder(mActivity)
        .setMessage(R.string.video_speed_dating_nobody)
        .setCancelable(false)
        .setSingleButton(true)
        .setPositiveClickListener(View.OnClickListener {
          AndPermission.with(mActivity)
              .runtime()
              .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
              .rationale { context, data, executor ->
                showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_camera_permission))
              }
              .onGranted {
                if (PermissionUtils.canRecordAudio() && PermissionUtils.canUseCamera()) {
                  startMatch()
                }
              }
              .onDenied {
                showNoPermissionDialog(UIUtils.getString(R.string.call_no_mic_camera_permission))
              }
              .rationale { _, _, executor -> executor.execute() }
              .start()
        })
        .build().show()
  }

  fun startScanAnim() {
    val anim: ImageView = ivScan
    // The tag marks a running spin, so repeated poll replies do not restart the rotation;
    // stopScanAnim clears it.
    if (anim.tag == true) return
    ivScan
        .run {
          tag = true
        }
    ivScan.startAnimation(rotateAnimation)
  }

  //轮询预备
  @SuppressLint("AutoDispose")
  private fun prepareNextRequest() {
    if (requestServerDisposable != null && requestServerDisposable?.isDisposed == false) {
      requestServerDisposable?.dispose()
    }
    // Cleared here and set in onStopMatching, so a tick that fires after a stop does nothing.
    shouldInterruptLoop = false
    // Example with delayTime 10: a successful reply schedules the next request 10 s later, which
    // calls startMatch with the current id, so polling goes on only while replies succeed.
    requestServerDisposable = Observable.timer(delayTime.toLong(), TimeUnit.SECONDS)
        .compose(ResultTransformer())
        .subscribe {
          if (!shouldInterruptLoop) {
            Logger.t(LOG_TAG).d("轮询时间到，再请求一次接口")
            startMatch(videoSpeedDatingBean.matchId)
            delayTime = MFConfig.getInstance().matchLimitTime
          }
        }
  }

  /**
   * 停止匹配，取消所有计时
   */
  private fun onStopMatching() {
    // Does nothing when not matching, so the many callers can invoke it freely. Otherwise it sends
    // a cancel only while a call request is outstanding, then disposes all three timers and resets
    // the texts and scan.
    if (videoSpeedDatingBean.isMatching()) {
      Logger.t(LOG_TAG).d("stopMatching() called")
      shouldInterruptLoop = true
      videoSpeedDatingBean.stopMatch()
      if (isNeedSendCancelCall) {
        CallSignaling.sendCancelCall(null)
      }
      dispose()
      updateUI()
      stopScanAnim()
    }
  }

  private fun stopScanAnim() {
    ivScan?.clearAnimation()
    ivScan.tag = null
  }

  private fun showNoPermissionDialog(msg: String) {
    // Built once with the first message and reused; show is skipped while it is already visible.
    if (dialog == null) {
      dialog = NormalDialog.DialogBuilder(mActivity)
          .setMessage(msg)
          .setMessageGravity(Gravity.LEFT)
          .setPositiveText(R.string.go_to_settings)
          .setPositiveClickListener(View.OnClickListener {
            // Opens the app's system permission settings.
            AndPermission.with(mActivity).runtime().setting().start(0)
          })
          .setNegativeClickListener(View.OnClickListener { })
          .build()
    }
    if (!dialog!!.isShowing) {
      dialog!!.show()
    }
  }


  override fun onDestroyView() {
    // Stops the carousel loop, the signaling subscriptions and the timers together with the views
    // they touch.
    handler.removeCallbacksAndMessages(null)
    messageHelper.unregister(this)
    dispose()
    super.onDestroyView()
  }

  private fun dispose() {
    if (requestServerDisposable != null && requestServerDisposable?.isDisposed == false) {
      requestServerDisposable?.dispose()
    }
    if (cancelCallDisposable != null && cancelCallDisposable?.isDisposed == false) {
      cancelCallDisposable?.dispose()
    }
    if (safetyCheckDisposable != null && safetyCheckDisposable?.isDisposed == false) {
      safetyCheckDisposable?.dispose()
    }
  }


  override fun onBackPressed(): Boolean {
    // While matching, a back press only stops matching and returns false; otherwise the base class
    // decides.
    if (videoSpeedDatingBean.isMatching()) {
      onStopMatching()
      return false
    }
    return super.onBackPressed()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onMainEvent(event: OneMinuteRewardChangedEvent) {
    // Posted from the accept and stop handlers, so the tip follows the current reward state.
    handleOneMinuteReward()
  }

  private fun handleOneMinuteReward() {
    //判断是否是收费  然后动态刷新对应的内容
    tvConfirmTips.text = if (MFConfig.getInstance().vdReward) UIUtils.getString(
        R.string.video_speed_dating_free_experience) else UIUtils.getString(
        R.string.video_data_price,
        VIDEO_SPEED_DATING_COINS)
  }

  /**
   * Carries the accepted call result and the time it arrived, so the delayed hand-over can report
   * the elapsed seconds.
   */
  class OnVideoSpeedAcceptOnBackgroundEvent(val result: AcceptCallResult, val starTimeMills: Long)

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  fun onMainEvents(event: OnVideoSpeedAcceptOnBackgroundEvent) {
    Log.d(LOG_TAG, "onMainEvents called with: event = $event")
    ChatCallManger.getInstance().stopHeartbeat()
    /**
     * Removed first so the sticky event is handled once. Elapsed time rounds up; for example, 2300
     * ms gives 3 seconds.
     */
    EventBus.getDefault().removeStickyEvent(VideoSpeedDatingMaleFragment.OnVideoSpeedAcceptOnBackgroundEvent::class.java)
    ChatCallManger.getInstance().acceptCall(requireActivity() as BaseMFragmentActivity,
        event.result.data.uid.toString(), event.result,
        kotlin.math.ceil(((System.currentTimeMillis() - event.starTimeMills) / 1000f).toDouble())
            .toFloat().toInt())
  }


  override fun onStart() {
    // Registering here also delivers any sticky background-accept event posted while the app was
    // hidden.
    EventBus.getDefault().register(this)
    super.onStart()
  }

  override fun onStop() {
    EventBus.getDefault().unregister(this)
    super.onStop()
    // Matching stops when the current activity is a different, non-null one, such as another
    // screen opened on top; a null or unchanged current activity keeps it running.
    var activity = BaseApp.getCurrentActivityRef().get()
    if (activity != null) {
      if (activity != mActivity) {
        onStopMatching()
        return
      }
    }
  }

  companion object {

    private const val LOG_TAG = "VideoSpeedDating"
    private const val KEY_USER_LIST = "user_list"
    private const val MATCH_ID = "match_id"
    /**
     * Price shown in the tip when no free-minute reward is set.
     */
    private const val VIDEO_SPEED_DATING_COINS = "50"

    @JvmStatic
    fun newInstance(videoDateBeanList: ArrayList<VideoDateBean>?, matchId: String?) =
        VideoSpeedDatingMaleFragment().apply {
          arguments = Bundle().apply {
            // The list is read back in initData.
            putParcelableArrayList(KEY_USER_LIST, videoDateBeanList)
            putString(MATCH_ID, matchId)
          }
        }
  }
}

/**
 * Shows the no-microphone-or-camera toast on any click.
 */
object NoMicCameraClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            UiUtils.showToastRes(R.string.call_no_mic_camera_toast)
        }
    }
