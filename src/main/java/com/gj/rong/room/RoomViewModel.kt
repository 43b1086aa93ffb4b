/*
 * Backs a chat-room screen built on the Tencent IM SDK: it keeps one in-memory message list, fills
 * it from history pages and incoming messages, and publishes it through LiveData together with
 * gift, balance, dialog and voice-seat state. setConversationData must run first, because
 * conversation and roomId gate most other methods. Text, emoji, image and welcome messages are
 * inserted into local IM storage first and only then posted through ChatHttpHelper. Gifts, red
 * packages and game animations go the other way: the server call comes first, and a local message
 * is inserted on success. Voice seats are rebuilt by micPos/initGuestList, then patched by hidden
 * notify messages in processingWheatPositionInformation. Each Rx subscription joins the disposable
 * cleared in onCleared, except the GIF request, which is tracked on its own.
 */
package com.gj.rong.room

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.lormedex.calridex.ui.dialog.CommonDialogs
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.common.DialogUtils as LoadingDialogUtils
import com.lormedex.calridex.live.model.LiveGift
import com.lormedex.calridex.live.model.LiveRoomGifts
import com.calridex.audiochat.onevone.viewmodel.AudioChatHelper
import com.gj.basemodule.BaseApp
import com.gj.basemodule.lovestory.AppLocalConfig as AccountManager
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.db.model.AtUserMessage
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.basemodule.utils.DateUtils
import com.gj.basemodule.websocket.service.GPushManager
import com.gj.basemodule.lovestory.LoveStory
import com.gj.rong.R
import com.gj.rong.bean.RongModel
import com.gj.rong.chat.ChatHttpHelper
import com.gj.rong.conversations.ConversationUtils
import com.gj.rong.room.RoomMsgManager
import com.gj.rong.dialog.RoomGetRedpackageDialog
import com.gj.rong.event.ConversationStateEvent
import com.gj.rong.event.EnterRoomEvent
import com.gj.rong.event.UserOperateEvent
import com.gj.rong.gift.GiftPlayData
import com.gj.rong.message.MessageJumpInfo
import com.gj.rong.message.MessageLocalInfo
import com.gj.rong.model.UserAuthInfo as BalanceBean
import com.gj.rong.model.PicInfo as GifModel
import com.gj.rong.model.GiftNotifyResult
import com.gj.rong.model.MicPosBean
import com.gj.rong.model.RoomGiftResponse
import com.gj.rong.model.SendRedPackageRequest
import com.gj.rong.model.WheatInfoBean
import com.gj.rong.repository.IMRepository
import com.gj.rong.rongTim.MessageContent
import com.gj.rong.room.at.AtUser
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.RoomCustomExtra
import com.gj.rong.room.message.RoomCustomerAtMessage
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.RoomFloatingScreen
import com.gj.rong.room.message.RoomGiftMicInfo
import com.gj.rong.room.message.RoomHideMessage
import com.gj.rong.room.message.RoomNotifyExtra
import com.gj.rong.room.message.RoomNotifyMessage
import com.gj.rong.room.message.SimpleUserInfo
import com.gj.rong.room.model.RoomMember
import com.gj.rong.room.model.SendMessageResult
import com.gj.rong.room.model.SimpleRoomData
import com.gj.rong.tim.MessageLocalData
import com.gj.rong.utils.AlbumPicker
import com.gj.rong.utils.MessageUtils
import com.gj.rong.utils.RoomMemberFilter
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.zenlemex.login.model.MFConfig
import com.jakewharton.rxrelay2.PublishRelay
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.AlbumFile
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import top.zibin.luban.Luban
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.BaseResponse
import tv.zenlemex.core.util.FileUtils
import tv.zenlemex.core.util.JsonUtils
import tv.zenlemex.core.util.UiUtils

/**
 * 聊天室viewModel
 */
class RoomViewModel(val type: Int) : ViewModel() {

    // 欢迎消息（发送成功后删除）
    private lateinit var _welcomeMessage: Any
    /**
     * Used only by roomSendRedPackage, which shows a recharge dialog when the server answers with
     * code 50203.
     */
    private val rechargeHelper = RechargeHelper()
    /**
     * Read only by refreshMessageUI, together with overDeleteCount, to trim the list in type 2
     * rooms.
     */
    private val maxShowCount = 10000
    private val overDeleteCount = 3000
    /**
     * Set by setConversationData and compared with V2TIMMessage.groupID, so it holds the IM group
     * id; most server calls here return early while it is null, and findInList also parses it with
     * toInt.
     */
    private var roomId: String? = null

    /**
     * 房间信息
     */
    var roomData: SimpleRoomData? = null
    /**
     * Holds almost every subscription made here; clear() in onCleared cancels pending requests and
     * timers but leaves the container reusable.
     */
    private val disposable = CompositeDisposable()
    /**
     * Kept apart from the composite so disOpenDisposable can cancel just the open-red-package
     * request and dismiss its loading dialog.
     */
    var openDisposable: Disposable? = null
    /**
     * Target directory for the compressed copies Luban writes in sendPickImage; the resulting file
     * path is what goes into the image message.
     */
    private var imageFilePath: String = FileUtils.getStoragePath(UiUtils.getContext(), "chat/chatPic/")
    /**
     * Chosen once, on first access: type 1 gets a group controller, any other type a public one.
     * onCleared touches it, so a controller is created at clearing even if the room was never
     * joined.
     */
    private val roomController: RoomController by lazy {
        if (type == 1) GroupRoomController() else PublicRoomController()
    }
    /**
     * Shared singleton; every history load and local insert in this class goes through it.
     */
    private val timRoomController: TimRoomController by lazy { TimRoomController.instance }
    /**
     * Counts retries of markConversationAsRead; retries stop once it reaches 5, and nothing here
     * resets it.
     */
    private var retryMarkTimes = 0

    /**
     * Cache of the default (no keyword) emoticon list; search results are never stored here.
     */
    private val _gifList = MutableLiveData<List<GifModel>>()
    val gifList: LiveData<List<GifModel>> = _gifList

    // message 变化的event
    private val _messageChangeReceive = MutableLiveData<Any>()
    /**
     * Emits one message whose display state changed: after a server send succeeds or fails, or
     * when refreshMessageUI finds a message already in the list by msgID.
     */
    val messageChangeReceive: LiveData<Any> = _messageChangeReceive

    private val _messageListReceive = MutableLiveData<List<Any>>()
    /**
     * Every emission is the same mutable messageList instance, so observers see later in-place
     * edits even before the next emission.
     */
    val messageListReceive: LiveData<List<Any>> = _messageListReceive

    /**
     * Null until setConversationData; loading, sending, inserting and incoming-message handling
     * all return without effect while it is null.
     */
    private var conversation: V2TIMConversation? = null

    // 新礼物消息
    private var _onNewGiftMessage: PublishRelay<RoomCustomExtra> = PublishRelay.create<RoomCustomExtra>()
    /**
     * A gift is pushed here once, then once more per emperor effect, each time as the same
     * RoomCustomExtra object with androidEffect and index overwritten.
     */
    val onNewGiftMessage: Observable<RoomCustomExtra> = _onNewGiftMessage

    private var _floatingScreen = MutableLiveData<RoomFloatingScreen>()
    /**
     * Receives the gift bullet (floating-screen banner) from both incoming gift messages and own
     * successful gifts.
     */
    val floatingScreen: LiveData<RoomFloatingScreen> = _floatingScreen

    // 礼物列表
    private var _giftList = MutableLiveData<LiveRoomGifts>()
    /**
     * Filled once by getGiftList, called from init.
     */
    val giftList: LiveData<LiveRoomGifts> = _giftList

    private var _balance = MutableLiveData<String>()
    /**
     * Coin balance as a string, updated by getBalance and by the totals that gift, game and
     * top-message responses carry.
     */
    val balance: LiveData<String> = _balance

    /**
     * Set to true when an incoming RoomNotifyMessage has messageType 3.
     */
    val onRoomClose = MutableLiveData<Boolean>()

    private val _giftReceiverItems = MutableLiveData<List<Any>>()
    /**
     * Mixed list for the receiver picker: String section headers interleaved with RoomMember rows.
     */
    val giftReceiverItems: LiveData<List<Any>> = _giftReceiverItems

    // 可以礼物接收人
    private var giftReceiverData = ArrayList<Any>()

    // 近两次的被接收人
    private var recentGiftReceivers = LinkedList<RoomMember>()
    /**
     * Page to request next; reset to 0 on refresh and advanced only when a page comes back
     * non-empty.
     */
    private var giftReceiverPage = 0
    /**
     * Guards loadMembers so a second call while a request is in flight is dropped rather than
     * queued.
     */
    private var isLoadingReceivers = AtomicBoolean(false)

    /**
     * 房间人员管理
     */
    private val memberFilter = RoomMemberFilter()

    // 上次发送游戏消息的时间
    private val clickHashMap = HashMap<Int, Long>()
    /**
     * Set by forbidUser/cancelForbidUser on success, or directly through setBan.
     */
    private var isBan = false

    /**
     * 是否拉黑
     */
    private var inMyBlackList = false
    /**
     * Kept in timestamp order with the oldest at index 0: history pages are reversed and
     * prepended, and refreshMessageUI inserts before the first later message. Besides V2TIMMessage
     * it can hold other objects, such as the error text appended by insertGroupLocalMessage.
     */
    private var messageList: MutableList<Any> = ArrayList()
    /**
     * Working copy used while searching for an @-me message; it may gain older pages, which
     * updateMessageList then copies into messageList.
     */
    private var tempList: MutableList<Any> = ArrayList()
    /**
     * This and the next two receive the server's message text for codes 50202, 60000 and 60003 in
     * sendMessageToServer's error path.
     */
    val showUploadAvatar = MutableLiveData<String>()
    val showRealPersonAuthDialog = MutableLiveData<String>()
    val showVoiceAndRealPeopleDialog = MutableLiveData<String>()
    /**
     * Set to true by sendGift on code 50203 with JSON data, and to false by sendMessageToServer on
     * 50203 when the data's type is 0.
     */
    val showRecharge = MutableLiveData<Boolean>()
    // Closes the gift panel when a refused gift brings up a dialog in its place.
    val panelHideTips = MutableLiveData<String>()
    /**
     * Carries the "img" value from a 50203 error whose type is non-zero.
     */
    val showFirstRechargeDialog = MutableLiveData<String>()
    /**
     * True when unread @-me messages exist, either loaded from storage on refresh or added by
     * setNewAtMsg.
     */
    val showHaveAtMsg = MutableLiveData<Boolean>()

    private val _errorCodeChange = MutableLiveData<Int>()
    /**
     * 0 signals that no more history is available; any other value is the IM error code from a
     * failed history load.
     */
    val errorCodeChange: LiveData<Int> = _errorCodeChange

    private var userList: MutableList<AtUser>? = null

    // 保存别人@自己的消息
    private var newAtMsgList: MutableList<AtUserMessage> = ArrayList()
    val gamePlayMsgSet: Set<V2TIMMessage> = LinkedHashSet()

    // 进聊天室的时候，要过滤掉时间
    private var goInRoomTime: Long = 0L
    /**
     * Set once a history page comes back with fewer than 20 messages; afterwards load-more calls
     * only emit 0.
     */
    private var isTimMsgFinished = false
    /**
     * Captured once, at construction, from the current activity reference; the dialogs shown on
     * API errors use it.
     */
    var mActivity: Activity? = BaseApp.getCurrentActivityRef()?.get()

    // 房间麦序（主持人 + 嘉宾）
    private val wheatList = ArrayList<WheatInfoBean>()

    // 麦上嘉宾
    val guestList: MutableList<WheatInfoBean> = ArrayList()

    // 主持人信息
    var hostInfo: WheatInfoBean = WheatInfoBean(0)
    /**
     * Voice-session id from micPos or a startVoiceRoom notify; each seat and push request sends
     * it.
     */
    var logId = 0
    /**
     * Number of guest seats; 4 until a MicPosBean or a startVoiceRoom notify replaces it.
     */
    var micNum: Int = 4
    /**
     * Updated only after editVoiceNotice succeeds on the server.
     */
    var voiceNotice = ""

    // 房间语音状态
    private val _voiceRoomSwitch = MutableLiveData<Boolean>()
    val voiceRoomSwitch: LiveData<Boolean> = _voiceRoomSwitch

    // 语音房音频的房间类型，语音房未开启时为 null
    val callTypeRoom: String?
        get() = if (_voiceRoomSwitch.value == true) (if (type == 1) "group" else "meeting") else null

    // 进入音频房间后，麦上用户重新推流
    fun handleRoomCallback() {
        // Only a user who currently holds a seat (myWheatInfo non-null) re-requests the push.
        if (_myWheatInfo.value != null) anewPush()
    }

    // 自己的麦信息
    val _myWheatInfo = MutableLiveData<WheatInfoBean>()
    /**
     * Null whenever the current user holds no seat; initGuestList and the seat actions keep it in
     * step.
     */
    val myWheatInfo: LiveData<WheatInfoBean> = _myWheatInfo

    private val _guestIndex = MutableLiveData<Int>()
    /**
     * Emits the changed seat's index in getWheatList order (0 is the host), or -1 after a full
     * rebuild by initGuestList.
     */
    val guestBreakIndex: LiveData<Int> = _guestIndex

    /**
     * The GIF request in flight, cancelled when a newer request starts or in onCleared.
     */
    private var lastGifDisposable: Disposable? = null

    /**
     * The gift catalogue is requested as soon as the ViewModel exists, before any room is joined.
     */
    init {
        Logger.d("RoomViewModel", "init")
        getGiftList()
    }

    /**
     * Cancels any previous request first, so only the latest keyword's result reaches its
     * callback; isSearch is not consulted.
     */
    fun loadGifList(keyword: String?, isSearch: Boolean, block: (gifList: List<GifModel>, keyWord: String?) -> Unit) {
        if (lastGifDisposable != null) {
            if (!lastGifDisposable!!.isDisposed) {
                lastGifDisposable!!.dispose()
                lastGifDisposable = null
            }
        }
        // A null keyword with a cached list answers synchronously from the cache and skips the
        // network.
        if (keyword == null && gifList.value != null) {
            block(gifList.value!!, null)
            return
        }
        // Only results for a null keyword are cached; keyword results go straight to the callback.
        lastGifDisposable = IMRepository.getInstance().fetchEmoticons(keyword)
            .subscribe({ gifModels ->
                if (keyword == null) {
                    _gifList.value = gifModels
                    // The first item is marked selected after being stored, so the cached objects
                    // carry the selection too.
                    if (gifModels.isNotEmpty()) {
                        gifModels[0].selected = true
                    }
                }
                block(gifModels, keyword)
            }, { it.printStackTrace() })
    }

    /**
     * Its result only fills giftList; failures are left to ErrorHandlingObserver.
     */
    private fun getGiftList() {
        IMRepository.getInstance().fetchGiftList()
            .doOnSubscribe { disposable.add(it) }
            .subscribe(object : ErrorHandlingObserver<LiveRoomGifts>() {
                override fun onNext(roomGifts: LiveRoomGifts) {
                    _giftList.value = roomGifts
                }
            })
    }

    /**
     * The GIF subscription is disposed on its own here because it was never added to the
     * composite.
     */
    override fun onCleared() {
        Logger.d("RoomViewModel", "onCleared")
        val lastGifDisposable = lastGifDisposable
        if (lastGifDisposable != null && !lastGifDisposable.isDisposed) {
            lastGifDisposable.dispose()
        }
        // The controller is cleared before the composite, so its own cleanup runs while
        // subscriptions here are still live.
        roomController.onCleared()
        disposable.clear()
    }

    /*
     * 加入聊天室
     */
    fun setConversationData(roomId: String, conversation: V2TIMConversation) {
        // conversation and goInRoomTime are set before anything else, so incoming messages from
        // this point are filtered against the entry time.
        this.conversation = conversation
        // Milliseconds; handleNewMessage multiplies the IM timestamp (seconds) by 1000 before
        // comparing with it.
        goInRoomTime = System.currentTimeMillis()
        Logger.d("RoomViewModel", "goInRoomTime is " + DateUtils.formatTime(goInRoomTime, null))
        this.roomId = roomId
        // roomId must be assigned before this call: the callback runs loadTimMsg(true), which
        // needs conversation, and the later at-message lookup uses roomId.
        roomController.setChatRoomId(roomId) {
            loadTimMsg(true)
        }
        // Needs both conversation and roomId, which is why it runs last.
        addNoticeMessage()
    }

    /**
     * Does nothing before a conversation is set; a failure logs and hands over to retryMarkAsRead.
     */
    fun markConversationAsRead() {
        val conversation = conversation
        if (conversation != null) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(
                conversation.groupID,
                object : V2TIMCallback {
                    override fun onError(code: Int, desc: String?) {
                        Logger.e(
                            "RoomViewModel",
                            "markConversationAsRead error code:$code,msg:$desc",
                            true
                        )
                        // Each failure schedules at most one more attempt while retryMarkTimes is
                        // below 5.
                        retryMarkAsRead()
                    }

                    override fun onSuccess() {
                    }
                })
        }
    }

    /**
     * Does nothing once five retries have been counted.
     */
    private fun retryMarkAsRead() {
        if (retryMarkTimes < 5) {
            // Waits one second on the io scheduler, then tries again; the timer joins the
            // composite, so onCleared cancels a pending retry.
            Observable.timer(1000L, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    disposable.add(it)
                }
                .subscribe({
                    // Counted before the retry so the next failure sees the new total; for
                    // example, after five failed retries the counter reads 5 and retries stop.
                    retryMarkTimes++
                    markConversationAsRead()
                }, {})
        }
    }

    // 获取消息数据
    fun loadTimMsg(isRefresh: Boolean) {
        // Load-more after the last page only signals 0 so the UI can stop its paging indicator.
        if (!isRefresh && isTimMsgFinished) {
            _errorCodeChange.value = 0
            return
        }
        // No conversation means there is no group id to query, so the call is ignored.
        if (conversation == null) {
            return
        }
        var lastMessage: V2TIMMessage? = null
        // Load-more is anchored on the oldest message (index 0); if that item is not a
        // V2TIMMessage, the anchor is null.
        if (!isRefresh && messageList.size > 0) {
            lastMessage = messageList[0] as? V2TIMMessage
        }
        // For non-group rooms only a refresh goes to the server; load-more simply re-emits the
        // current list.
        if (type != 1 && !isRefresh) {
            _messageListReceive.value = messageList
            return
        }
        // The first argument tells the controller whether this is a group room (type 1).
        timRoomController.getGroupHistoryMessageList(
            type == 1,
            conversation!!.groupID,
            lastMessage,
            object : V2TIMValueCallback<List<V2TIMMessage>> {
                @SuppressLint("CheckResult")
                override fun onSuccess(messages: List<V2TIMMessage>) {
                    // A page shorter than 20 is taken as the last one, e.g. 13 messages set
                    // isTimMsgFinished.
                    if (messages.size < 20) {
                        isTimMsgFinished = true
                    }
                    // Check mode keeps only own messages that carry local custom data and a custom
                    // element; otherwise own messages without local data are dropped and anything
                    // without a custom element is dropped too.
                    var list: List<V2TIMMessage> = if (AppConfig.getInstance().isCheckMode) {
                        messages.filter {
                            it.isSelf && !it.localCustomData.isNullOrEmpty() && it.customElem != null
                        }
                    } else {
                        messages.filter {
                            !(it.isSelf && it.localCustomData.isNullOrEmpty()) && it.customElem != null
                        }
                    }
                    if (list.isNotEmpty()) {
                        // The page is reversed to oldest-first before prepending, keeping index 0
                        // the oldest message.
                        list = list.reversed()
                    }
                    // A refresh replaces the whole list; load-more prepends older messages in
                    // front of what is already shown.
                    if (isRefresh) {
                        messageList.clear()
                        messageList.addAll(0, list)
                        // getAtMyMsgList runs when just is built, on this callback's thread; the
                        // result is then handled on the main thread.
                        Observable.just(RoomMsgManager.instance.getAtMyMsgList(roomId))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { disposable.add(it) }
                            .subscribe({ atMessages ->
                                newAtMsgList = atMessages as MutableList<AtUserMessage>
                                // Shows the @-me indicator only when stored @ messages exist; they
                                // are then deleted from storage, so each is reported once.
                                showHaveAtMsg.value = newAtMsgList.size > 0
                                RoomMsgManager.instance.deleteAtMsg(roomId, UserInfoConfig.getInstance().id)
                            }, {})
                    } else {
                        messageList.addAll(0, list)
                    }
                    // An empty final page signals 0 instead of re-emitting an unchanged list.
                    if (isTimMsgFinished && list.isEmpty()) {
                        _errorCodeChange.value = 0
                    } else {
                        _messageListReceive.value = messageList
                    }
                }

                // Any load failure is passed to observers as the IM error code.
                override fun onError(code: Int, desc: String?) {
                    _errorCodeChange.value = code
                    Logger.e(
                        "RoomViewModel",
                        "load room message error code:$code message:$desc",
                        true
                    )
                }
            }
        )
    }

    // 发送gif图片的
    fun sendGifImage(gifModel: GifModel) {
        // The GIF's picture and md5 become an image payload, and the EmoMsg path later reads them
        // back from the stored message.
        val imageMessage = RoomCustomerMessage.obtainTimImageMsg(gifModel.pic, gifModel.md5, roomData)
        val v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(
            JsonUtils.getInstance().toJson(imageMessage).toByteArray()
        )
        // Not top, no @ target; the default type of 0 applies.
        startSendMessage("EmoMsg", false, null, v2TIMMessage)
    }

    // 发送游戏的
    fun sendGameGif(playType: Int) {
        // Throttles each playType separately with a 10-second window on elapsedRealtime, which
        // ignores wall-clock changes.
        val currentClickTime = SystemClock.elapsedRealtime()
        // Example: a send at 5,000 ms followed by another at 12,000 ms gives 7,000 < 10,000, so
        // the toast shows and nothing is sent.
        if (clickHashMap[playType] != null && currentClickTime - clickHashMap[playType]!! < 10000L) {
            UiUtils.showToastRes(R.string.chat_game_tips)
            return
        }
        // Recorded before the request, so a failed request still starts the 10-second window.
        clickHashMap[playType] = currentClickTime
        IMRepository.getInstance().sendAnimation(roomId, playType)
            .doOnSubscribe {
                disposable.add(it)
            }
            .subscribe(object : ErrorHandlingObserver<RoomGiftResponse>() {
                // The server returns balance and animation; the animation message is only inserted
                // locally and never goes through sendMessageToServer.
                override fun onNext(t: RoomGiftResponse) {
                    Logger.i("mmmm", "发送gif游戏成功")
                    _balance.value = t.totalMfCoin
                    val gameGif = RoomCustomerMessage.obtainRoomGameGifMsg(roomId, t.msgInfo, t.animation, roomData)
                    val v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(
                        JsonUtils.getInstance().toJson(gameGif).toByteArray()
                    )
                    insertGroupLocalMessage(v2TIMMessage)
                }

                override fun onApiFailed(e: ApiException): Boolean {
                    // Code 60003 opens the audit or real-person dialog according to check mode,
                    // and returns false instead of delegating to the base handler.
                    if (e.code == 60003) {
                        if (AppConfig.getInstance().isCheckMode) {
                            CommonDialogs.showAuditRealPersonDialog(mActivity)
                        } else {
                            CommonDialogs.showRealPersonImageDialog(mActivity)
                        }
                        return false
                    }
                    return super.onApiFailed(e)
                }
            })
    }

    /**
     * 先插入本地消息，成功后再发给服务器
     */
    private fun startSendMessage(
        msgType: String?,
        isTop: Boolean,
        atUid: String?,
        v2TIMMessage: V2TIMMessage = V2TIMMessage(),
        type: Int = 0
    ) {
        // Needs a conversation and a non-empty type, otherwise nothing happens; a resend whose
        // local info lacks a content type therefore sends nothing.
        if (conversation != null && !msgType.isNullOrEmpty()) {
            // Local info with status 1 is stored before the insert; its extra is taken only when
            // the payload parses as RoomCustomerMessage, otherwise it is null.
            MessageLocalData.saveLocalInfo(
                v2TIMMessage,
                MessageLocalInfo(1, msgType, (ConversationUtils.convert2MessageContent(v2TIMMessage) as? RoomCustomerMessage)?.extra)
            )
            // The message enters local IM storage under the current user's id first; only the
            // insert callback continues to the server post.
            timRoomController.insertGroupMessage(
                conversation!!.groupID,
                UserInfoConfig.getInstance().id,
                v2TIMMessage,
                object : V2TIMValueCallback<V2TIMMessage> {
                    override fun onSuccess(message: V2TIMMessage) {
                        Logger.e("RoomViewModel", "insertGroupMessage success time:" + message.timestamp)
                        // Called with isAdd false, so refreshMessageUI merges by msgID and
                        // timestamp instead of appending.
                        refreshMessageUI(message)
                        // Image and emoji messages are dispatched here by the stored content type;
                        // everything else falls through to the text path below.
                        when (MessageLocalData.getLocalInfo(message)?.contentType) {
                            "EmoMsg", "ImgMsg" -> {
                                val customerMessage = JsonUtils.getInstance().fromJson(
                                    String(message.customElem.data, Charsets.UTF_8),
                                    RoomCustomerMessage::class.java
                                )
                                val imageUri = customerMessage?.extra?.msgInfo?.imageUri
                                // Without an image URI the server post is skipped and the message
                                // stays local only.
                                if (imageUri.isNullOrEmpty()) {
                                    return
                                }
                                // Images post the URI as pic; emojis post it as gif, with
                                // msgInfo.content sent in the md5 slot.
                                if (msgType == "ImgMsg") {
                                    sendMessageToServer(message, roomId, "ImgMsg", atUid, isTop, null, imageUri, null, null)
                                    return
                                }
                                sendMessageToServer(
                                    message, roomId, "EmoMsg", atUid, isTop, null, null, imageUri,
                                    customerMessage.extra.msgInfo.content
                                )
                                return
                            }
                        }
                        // Other types are read as RoomCustomerAtMessage, and its own
                        // msgInfo.contentType (TxtMsg or WelMsg) becomes the server message type.
                        val customerMessage = JsonUtils.getInstance().fromJson(
                            String(message.customElem.data, Charsets.UTF_8),
                            RoomCustomerAtMessage::class.java
                        )
                        sendMessageToServer(
                            message, roomId, customerMessage.extra.msgInfo.contentType, atUid, isTop,
                            customerMessage.content, null, null, null
                        )
                    }

                    // A failed local insert is only logged: the message never reaches the server
                    // or the list.
                    override fun onError(code: Int, desc: String?) {
                        Logger.e("RoomViewModel", "insertGroupMessage error code:$code,msg:$desc")
                    }
                })
        }
    }

    /**
     * Plain text without mentions; the @ form goes through sendAtMessage.
     */
    private fun sendTextMessage(textMessage: String?, isTop: Boolean, atUid: String?) {
        val customerAtMessage = RoomCustomerAtMessage.obtain(textMessage, isTop, roomId, roomData)
        val v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(
            JsonUtils.getInstance().toJson(customerAtMessage).toByteArray()
        )
        startSendMessage("TxtMsg", isTop, atUid, v2TIMMessage)
    }

    /**
     * 处理图片
     */
    private fun sendPickImage(path: String) {
        // Compression runs on io and the send continues on the main thread; ignoreBy(1000) leaves
        // files below that size (Luban counts it in KB) uncompressed.
        val subscribe = Observable.just(path)
            .subscribeOn(Schedulers.io())
            .map {
                // Luban writes the result into imageFilePath and returns that file, whose absolute
                // path becomes the image URI.
                Luban.with(UiUtils.getContext())
                    .ignoreBy(1000)
                    .setTargetDir(imageFilePath)
                    .get(path)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file ->
                val imageMessage = RoomCustomerMessage.obtainTimImageMsg(file.absolutePath, "", roomData)
                // No md5 is known for a picked photo, so the payload is built with an empty one.
                val v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(
                    JsonUtils.getInstance().toJson(imageMessage).toByteArray()
                )
                startSendMessage("ImgMsg", false, null, v2TIMMessage)
            }, {})
        // Compression errors are swallowed, so a failed compression sends nothing.
        disposable.add(subscribe)
    }

    /**
     * Called only after a successful local insert; message is that stored instance, so local info
     * updates attach to it.
     */
    private fun sendMessageToServer(
        message: V2TIMMessage,
        roomId: String?,
        msgType: String,
        atUid: String? = null,
        isTop: Boolean = false,
        content: String? = null,
        pic: String? = null,
        gif: String? = null,
        md5: String? = null
    ) {
        // Without a room id nothing is posted and the message keeps its local status.
        if (roomId == null) {
            return
        }
        ChatHttpHelper.getInstance().sendRoomMessage(
            mActivity, message, roomId, msgType, atUid, if (isTop) 1 else 0, content, pic, gif, md5,
            object : ErrorHandlingObserver<SendMessageResult>() {
                override fun onNext(t: SendMessageResult) {
                    // When the user's fid matches this room, the identity the server returns is
                    // written into the stored sender info.
                    val localInfo = MessageLocalData.getLocalInfo(message)?.apply {
                        if (UserInfoConfig.getInstance().isFid(roomId)) {
                            extra?.user?.identity = t.identity
                        }
                    }
                    // Saved back even when getLocalInfo returned null.
                    MessageLocalData.saveLocalInfo(message, localInfo)
                    // Emitted on success and on every failure, so the item always redraws with its
                    // final state.
                    _messageChangeReceive.value = message
                    // Top messages also update the balance and are re-broadcast on RxBus with the
                    // new identity.
                    if (isTop) {
                        _balance.value = t.balance.toString()
                        val roomCustomerMessage = JsonUtils.getInstance().fromJson(
                            String(message.customElem.data, Charsets.UTF_8),
                            RoomCustomerMessage::class.java
                        )
                        roomCustomerMessage.extra?.user?.identity = t.identity
                        RxBus.getInstance().send(roomCustomerMessage)
                    }
                    // Keeps the cached identity in RoomMsgManager in step for later messages in
                    // the same room.
                    if (UserInfoConfig.getInstance().isFid(roomId)) {
                        RoomMsgManager.instance.updateIdentity(t.identity)
                    }
                    // 欢迎消息发出后删除对应的入场消息
                    if ("WelMsg" == msgType && _welcomeMessage is MutableList<*>) {
                        // The msgType test runs first, so _welcomeMessage, set only by
                        // sendWelcomeMessage, is read only for welcome sends; its entries are then
                        // deleted.
                        if (!(_welcomeMessage as MutableList<V2TIMMessage>).isNullOrEmpty()) {
                            if ((_welcomeMessage as MutableList<V2TIMMessage>).size > 0) {
                                deleteNoticeMessage(_welcomeMessage as MutableList<V2TIMMessage>)
                            }
                        }
                    }
                }

                // super.onError runs first, then the codes below choose which LiveData to fire.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (e is ApiException) {
                        // Any ApiException marks the message changed before the code-specific
                        // handling below.
                        _messageChangeReceive.value = message
                        if (e.code == 50202) {
                            showUploadAvatar.value = e.message!!
                        } else if (e.code == 60000) {
                            showRealPersonAuthDialog.value = e.message!!
                        } else if (e.code == 60003) {
                            showVoiceAndRealPeopleDialog.value = e.message!!
                        } else if (e.code == 50203) {
                            // 50203 is acted on only when its data is a JSONObject.
                            if (e.data != null && e.data is JSONObject) {
                                val jsonObject = e.data as JSONObject
                                try {
                                    // getString throws when rechargeUrl is missing, which skips
                                    // both branches through the catch.
                                    jsonObject.getString("rechargeUrl")
                                    // Type 0 fires showRecharge(false); any other type fires the
                                    // first-recharge dialog with the img value.
                                    if (jsonObject.getInt("type") == 0) {
                                        showRecharge.value = false
                                    } else {
                                        showFirstRechargeDialog.value = jsonObject.getString("img")
                                    }
                                } catch (jsonException: JSONException) {
                                    jsonException.printStackTrace()
                                }
                            }
                        } else if (e.code == 107) {
                            // Code 107 asks the controller to refresh online state.
                            roomController.updateRoomOnLine()
                        }
                    } else {
                        _messageChangeReceive.value = message
                    }
                }
            })
    }

    /**
     * 处理消息
     */
    fun handleNewMessage(message: Any?) {
        // Only V2TIMMessages for this room's group are processed; anything else leaves content
        // null and is ignored.
        if (conversation != null && message != null) {
            var messageTimeStamp = 0L
            var content: MessageContent? = null
            if (message is V2TIMMessage) {
                // groupID is compared with roomId; messages for other groups leave content null
                // and are not shown.
                if (roomId.equals(message.groupID)) {
                    // IM timestamps are seconds; scaling to ms makes them comparable with
                    // goInRoomTime.
                    messageTimeStamp = message.timestamp * 1000
                    content = ConversationUtils.convert2MessageContent(message)
                }
            }
            if (content != null) {
                // Effects run only for messages newer than entry, except in type 1 rooms, where
                // every message is processed. Example: entry at 1,000,000 ms, a message stamped
                // 999 s gives 999,000, so in a public room its gift plays no animation but it is
                // still listed.
                if (messageTimeStamp > goInRoomTime || type == 1) {
                    if (content is RoomCustomerMessage) {
                        // messageType 2 content is broadcast as a floating message instead of
                        // playing a gift.
                        if (content.extra != null && content.extra.msgInfo != null && content.extra.msgInfo.messageType == 2) {
                            // 房间悬浮消息
                            RxBus.getInstance().send(content)
                        } else if (content.extra != null && content.extra.gift != null) {
                            val extra = content.extra
                            // With two emperor effects, three accepts follow, all with the same
                            // extra; subscribers that keep the object see only the last effect and
                            // index.
                            _onNewGiftMessage.accept(extra)
                            content.extra.gift.androidEmperorEffect?.forEachIndexed { index, effect ->
                                extra.gift.androidEffect = effect
                                extra.gift.index = index
                                _onNewGiftMessage.accept(extra)
                            }
                            // A gift bullet also drives the floating screen.
                            if (content.extra.gift.bullet != null) {
                                _floatingScreen.value = content.extra.gift.bullet
                            }
                        }
                    } else if (content is RoomCustomerAtMessage) {
                        if (content.extra != null && content.extra.msgInfo != null && content.extra.msgInfo.messageType == 2) {
                            // 房间悬浮消息
                            RxBus.getInstance().send(content)
                        }
                    } else if (content is RoomNotifyMessage && content.extra.messageType == 3) {
                        // A notify with messageType 3 closes the room.
                        onRoomClose.value = true
                    }
                    // Entry events are raised only for others' hide messages newer than entry,
                    // never for the user's own entry.
                    if (messageTimeStamp > goInRoomTime && content is RoomHideMessage) {
                        // messageType 2 hide messages describe a member entering; the current
                        // user's own entry is excluded.
                        if (content.extra.messageType == 2 && !TextUtils.equals(
                                UserInfoConfig.getInstance().id, content.extra.uid
                            )
                        ) {
                            val messageInfo = MessageUtils.toEnterRoomInfo(content.extra)
                            if (messageInfo != null) {
                                RxBus.getInstance().send(EnterRoomEvent(messageInfo))
                            }
                        }
                    }
                }
                // Hide messages are never listed unless seat processing says so: messageType 3
                // goes to processingWheatPositionInformation, any other type is dropped.
                if (content is RoomHideMessage) {
                    // 麦位消息处理完不再显示
                    val handled = if (content.extra.messageType == 3) {
                        // Returns true to hide the message; false lets seat changes such as enter
                        // or leave appear in the chat.
                        processingWheatPositionInformation(content.extra)
                    } else {
                        true
                    }
                    if (handled) {
                        return
                    }
                }
                // Incoming messages are appended, not merged, since isAdd is true.
                refreshMessageUI(message, true)
            }
        }
    }

    /**
     * 刷新消息
     */
    private fun refreshMessageUI(message: Any?, isAdd: Boolean = false) {
        // Requires a conversation; V2TIMMessages from other groups are dropped, while other
        // objects (e.g. error strings) pass through.
        if (conversation != null && message != null) {
            // A V2TIMMessage whose groupID differs from roomId is ignored.
            if (message is V2TIMMessage && message.groupID != roomId) {
                return
            }
            // Merge path: a message with the same msgID only emits a change; otherwise it is
            // inserted before the first later message to keep timestamp order.
            if (messageList.size > 0 && !isAdd) {
                var isFound = false
                // Stays -1 when no message in the list is later, which sends the new one to the
                // end.
                var firstIndex = -1
                // Example: timestamps [10, 20, 30] and a new message at 25 give firstIndex 2, so
                // it lands between 20 and 30.
                messageList.forEachIndexed { index, item ->
                    if (message is V2TIMMessage && item is V2TIMMessage) {
                        if (item.msgID == message.msgID) {
                            _messageChangeReceive.value = item
                            isFound = true
                        }
                        // Only the first later message counts; the scan still runs to the end
                        // looking for a matching msgID.
                        if (item.timestamp > message.timestamp && firstIndex == -1) {
                            firstIndex = index
                        }
                    }
                }
                // A match by msgID means the message is already listed, so it is not inserted
                // twice.
                if (!isFound) {
                    if (firstIndex != -1) {
                        // Inserting before the first later message keeps the list in timestamp
                        // order.
                        messageList.add(firstIndex, message)
                    } else {
                        messageList.add(message)
                    }
                    // Only type 2 rooms are trimmed. Once the list reaches 10000, the oldest 3000
                    // are dropped, leaving 7000. Clearing the subList view removes them from the list itself.
                    if (type == 2 && messageList.size >= maxShowCount) {
                        Logger.d("RoomViewModel", "message over count ,delete some form list")
                        messageList.subList(0, overDeleteCount).clear()
                    }
                    _messageListReceive.value = messageList
                }
            } else {
                messageList.add(message)
                _messageListReceive.value = messageList
            }
        }
    }

    /**
     * Removes at most the first item with the same msgID; the list is emitted even when nothing
     * matched.
     */
    private fun deleteMsgFromList(message: Any?) {
        if (message == null) {
            return
        }
        // The run label lets return@run leave forEachIndexed right after removeAt, so iteration
        // never continues over the shifted list.
        run {
            messageList.forEachIndexed { index, item ->
                if (message is V2TIMMessage && item is V2TIMMessage && item.msgID == message.msgID) {
                    messageList.removeAt(index)
                    return@run
                }
            }
        }
        // Emitted even when no item matched, so the UI redraws either way.
        _messageListReceive.value = messageList
    }

    /**
     * 重新发送消息
     */
    fun resendMessage(message: Any?, isTop: Boolean) {
        // The old message is deleted from IM local storage first; the new copy is built only after
        // that succeeds.
        if (message != null && message is V2TIMMessage) {
            // On failure the toast shows and the message stays as it was.
            V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(message, object : V2TIMCallback {
                override fun onSuccess() {
                    deleteMsgFromList(message)
                    // The content type comes from stored local info; if it is missing,
                    // startSendMessage will send nothing.
                    val msgType = MessageLocalData.getLocalInfo(message)?.contentType
                    val messageContent = ConversationUtils.convert2MessageContent(message)
                    // atUid is recovered only when the content parses as RoomCustomerMessage;
                    // other content types resend with null.
                    val atUid = (messageContent as? RoomCustomerMessage)?.extra?.atUid
                    val v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(
                        JsonUtils.getInstance().toJson(messageContent).toByteArray()
                    )
                    // A fresh custom message is created from the parsed content, so the resend
                    // gets a new msgID and goes through the full local-insert-then-post path.
                    startSendMessage(msgType, isTop, atUid, v2TIMMessage)
                }

                // A failed delete leaves the old message in the list and sends nothing.
                override fun onError(code: Int, desc: String?) {
                    UiUtils.showToastRes(R.string.resent_message_fail)
                }
            })
        }
    }

    /**
     * Does nothing without a conversation; the draft is saved before the event is posted.
     */
    fun saveConversationState(inputMessage: String) {
        conversation?.let {
            // The draft is stored under the conversation id; the posted event carries the
            // conversation so listeners can refresh its state.
            timRoomController.saveConversationDraft(it.conversationID, inputMessage)
            EventBus.getDefault().post(ConversationStateEvent(RongModel(it, null)))
        }
    }

    /**
     * Only the first picked file is sent, even if several were selected.
     */
    fun showChoosePictureDialog(activity: FragmentActivity) {
        AlbumPicker.openAlbum(activity, object : Action<ArrayList<AlbumFile>> {
            override fun onAction(result: ArrayList<AlbumFile>) {
                if (result.size > 0) {
                    sendPickImage(result[0].path)
                }
            }
        })
    }

    /**
     * 发送红包
     */
    fun roomSendRedPackage(dialog: NormalDialog, request: SendRedPackageRequest) {
        // On success the local red-package message is inserted and the balance is fetched again
        // instead of read from the response.
        IMRepository.getInstance().sendRedPackage(roomId, request)
            .doOnSubscribe { disposable.add(it) }
            .subscribe(object : ErrorHandlingObserver<RedPackageInfo>() {
                override fun onNext(t: RedPackageInfo) {
                    Logger.i("mmmm", "发送红包成功")
                    UiUtils.showToastRes(R.string.send_redpackage_success)
                    dialog.dismiss()
                    sendRedPackageMessage(t)
                    getBalance()
                    RoomMsgManager.instance.updateIdentity(t.identity)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    Logger.i("mmmm", "发送红包失败")
                }

                // 50203 shows the recharge dialog and still falls through to the base handler;
                // 60003 shows the verification dialog and returns false.
                override fun onApiFailed(e: ApiException?): Boolean {
                    Logger.i("mmmm", "onApiFailed----code-----" + e?.code)
                    when (e?.code) {
                        50203 -> rechargeHelper.showRechargeDialog()
                        60003 -> {
                            if (AppConfig.getInstance().isCheckMode) {
                                CommonDialogs.showAuditRealPersonDialog(mActivity)
                            } else {
                                CommonDialogs.showRealPersonImageDialog(mActivity)
                            }
                            return false
                        }
                    }
                    return super.onApiFailed(e)
                }
            })
    }

    /**
     * 拆红包
     */
    fun getOpenRedPackageData(
        activity: BaseMFragmentActivity,
        dialog: RoomGetRedpackageDialog,
        message: Any?,
        ishow: Boolean
    ) {
        // Stores the request in openDisposable so disOpenDisposable can cancel it; doFinally
        // refreshes the message on success, error or disposal.
        IMRepository.getInstance().openRedPackage(roomId, dialog.redPackage.id)
            .doOnSubscribe {
                // Kept in both places: the composite for onCleared, the field for cancelling this
                // request alone.
                openDisposable = it
                disposable.add(it)
            }
            .doFinally { refreshMessageUI(message) }
            .subscribe(object : ErrorHandlingObserver<RedPackageInfo>() {
                // The dialog shows the coin amount, and the balance is fetched again.
                override fun onNext(t: RedPackageInfo) {
                    dialog.showResult(coin = t.coin)
                    getBalance()
                }

                // Loading and the dialog animation stop on the UI thread after a failure.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    Logger.i("mmmm", "领取红包失败")
                    UiUtils.runOnUiThread(Runnable {
                        LoadingDialogUtils.dismissLoading()
                        dialog.stopAnimator()
                    })
                }

                // API failures dismiss loading and hand the exception to the dialog before the
                // base handling.
                override fun onApiFailed(e: ApiException?): Boolean {
                    LoadingDialogUtils.dismissLoading()
                    dialog.showResult(e)
                    return super.onApiFailed(e)
                }
            })
        // The loading dialog is tied to the composite and appears only after the request has been
        // subscribed.
        if (ishow) {
            LoadingDialogUtils.showLoading(activity, disposable)
        }
    }

    /**
     * Cancels only a request still running, dismissing loading with it.
     */
    fun disOpenDisposable() {
        val openDisposable = openDisposable
        if (openDisposable != null && !openDisposable.isDisposed) {
            LoadingDialogUtils.dismissLoading()
            openDisposable.dispose()
        }
    }

    /**
     * The list is created on the first call.
     */
    fun addAtUser(user: AtUser) {
        if (userList == null) {
            userList = mutableListOf()
        }
        userList!!.add(user)
    }

    fun getRoomId(): String? {
        return roomId
    }

    fun sendTextMessage(text: Editable?, isTop: Boolean) {
        Logger.e("TAG", "-----------发送文本消息--------------")
        // Null or empty input sends nothing.
        if (text != null && text.isNotEmpty()) {
            val jumps = mutableListOf<MessageJumpInfo>()
            val uidBuilder = StringBuilder()
            // Trimmed before tagging; the spans are read from the untrimmed editable, but only
            // their uid and nickname are used.
            var textMessage = text.toString().trim()
            val nicknames = HashSet<String>()
            // Each span adds its uid and a user jump; uids are not de-duplicated, so a user
            // mentioned twice appears twice in atUid.
            val atUsers = text.getSpans(0, text.length, AtUser::class.java)
            for (atUser in atUsers) {
                uidBuilder.append(atUser.uid)
                uidBuilder.append(",")
                jumps.add(MessageJumpInfo(atUser.uid, "user"))
                // Nicknames go into a set so each one is wrapped only once, even when the replace
                // below hits several occurrences.
                nicknames.add(atUser.nickname)
            }
            // replace wraps every "@nickname" occurrence, including ones typed by hand without a
            // span.
            for (nickname in nicknames) {
                textMessage = textMessage.replace("@$nickname", "<at>@$nickname</at>")
            }
            // Removes the trailing comma left by the loop.
            if (uidBuilder.isNotEmpty()) {
                uidBuilder.deleteCharAt(uidBuilder.length - 1)
            }
            // No mentions means a plain TxtMsg; otherwise the @ form, which carries the jumps and
            // comma-joined uids.
            if (uidBuilder.isEmpty()) {
                sendTextMessage(textMessage, isTop, null)
            } else {
                sendAtMessage(textMessage, isTop, uidBuilder.toString(), jumps)
            }
        }
    }

    /**
     * 发送红包消息
     */
    fun sendRedPackageMessage(redPackage: RedPackageInfo) {
        // Built with the sender's full room info and only inserted locally, with no post through
        // sendMessageToServer.
        if (conversation != null) {
            val redPackageData = RoomCustomerMessage.obtainRedPackageMsg(
                roomId,
                SimpleUserInfo.createFullInfo(
                    UserInfoConfig.getInstance(),
                    RoomMsgManager.instance.isOwner(roomId),
                    RoomMsgManager.instance.getIdentity(),
                    RoomMsgManager.instance.getVipLevel(),
                    RoomMsgManager.instance.getMbId(),
                    roomData
                ),
                redPackage
            )
            val v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(
                JsonUtils.getInstance().toJson(redPackageData).toByteArray()
            )
            insertGroupLocalMessage(v2TIMMessage)
        }
    }

    /**
     * The entry messages are stored so they can be deleted after the welcome is accepted by the
     * server.
     */
    fun sendWelcomeMessage(uid: String, userName: String, welcomeMessage: MutableList<V2TIMMessage>, welcome: String) {
        // Must be set before sending: sendMessageToServer reads it on WelMsg success.
        _welcomeMessage = welcomeMessage
        _sendWelcomeMessage(uid, userName, welcome)
    }

    /*
     * 发送入场欢迎消息
     */
    private fun _sendWelcomeMessage(uid: String, userName: String, welcome: String) {
        // The target is tagged and made a user jump, so the welcome renders like an @ mention of
        // the newcomer.
        val jumps = mutableListOf<MessageJumpInfo>()
        jumps.add(MessageJumpInfo(uid, "user"))
        // Example: userName "Ann" and welcome "hi" give "<at>@Ann</at> hi".
        val customerAtMessage = RoomCustomerAtMessage.obtain("<at>@$userName</at> $welcome", false, roomId, roomData)
        customerAtMessage.extra.msgInfo.jumps = jumps
        customerAtMessage.extra.atUid = uid
        // Setting WelMsg in the payload makes startSendMessage's text path post it with that type.
        customerAtMessage.extra.msgInfo.contentType = "WelMsg"
        val v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(
            JsonUtils.getInstance().toJson(customerAtMessage).toByteArray()
        )
        // The welcomed uid also goes to the server as the @ target.
        startSendMessage("WelMsg", false, uid, v2TIMMessage)
    }

    /**
     * Same flow as a plain text send, with jumps and the comma-joined uids added to the payload.
     */
    private fun sendAtMessage(text: String, isTop: Boolean, atUid: String, jumps: List<MessageJumpInfo>) {
        val customerAtMessage = RoomCustomerAtMessage.obtain(text, isTop, roomId, roomData)
        customerAtMessage.extra.msgInfo.jumps = jumps
        customerAtMessage.extra.atUid = atUid
        val v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(
            JsonUtils.getInstance().toJson(customerAtMessage).toByteArray()
        )
        startSendMessage("TxtMsg", isTop, atUid, v2TIMMessage)
    }

    /**
     * Queues a live @-me message for this room and raises the indicator.
     */
    fun setNewAtMsg(message: AtUserMessage) {
        Logger.d(
            "RoomViewModel",
            "setNewAtMsg goInRoomTime $goInRoomTime message.sentTime : ${message.sentTime}"
        )
        // sentTime is seconds. Example: entry at 1,000,000 ms and sentTime 998 give 998,000 +
        // 1,000 = 999,000 < 1,000,000, so it is dropped; the extra second tolerates small clock
        // gaps.
        if (goInRoomTime > 0L && message.sentTime * 1000L + 1000L < goInRoomTime) {
            return
        }
        if (message.targetId == roomId) {
            Logger.d("RoomViewModel", "有@我的消息，添加到内存列表")
            // Messages for other rooms are ignored.
            newAtMsgList.add(message)
            // Only the newest five are kept; e.g. a sixth message drops the oldest.
            if (newAtMsgList.size > 5) {
                newAtMsgList = newAtMsgList.subList(newAtMsgList.size - 5, newAtMsgList.size)
            }
            showHaveAtMsg.value = true
        }
    }

    /**
     * Commits tempList, including any older pages loaded during an @ search, as the displayed
     * list.
     */
    fun updateMessageList() {
        messageList.clear()
        messageList.addAll(tempList)
    }

    /**
     * 查找最早一条@我的消息所在的位置
     */
    fun findToLastAtIndex(block: (List<Any>, Int) -> Unit?) {
        // Searches for the oldest pending @-me message; the callback gets the list to show and an
        // index, or -1.
        if (newAtMsgList.size > 0) {
            // The head of newAtMsgList is the oldest pending @-me message.
            val msg = newAtMsgList[0]
            var isInCurrentList = false
            // A fresh copy each call, so older pages loaded during an earlier search are dropped
            // unless updateMessageList committed them.
            tempList = ArrayList()
            if (messageList.size > 0) {
                val first = messageList[0]
                // If the oldest loaded message is older than the target, the target should already
                // be in the loaded range and no paging is needed.
                if (first is V2TIMMessage && first.timestamp < msg.sentTime) {
                    isInCurrentList = true
                }
                tempList.addAll(messageList)
            }
            // The search runs over the copy, so messageList stays unchanged until
            // updateMessageList.
            findInList(msg, isInCurrentList, tempList, block)
        } else {
            // With nothing pending, the current list is returned with -1.
            block(messageList, -1)
        }
    }

    /**
     * Scans list for msg; if absent, it either pages older history or drops msg and moves to the
     * next pending one.
     */
    private fun findInList(
        msg: AtUserMessage,
        isInCurrentList: Boolean,
        list: List<Any>,
        block: (List<Any>, Int) -> Unit?
    ) {
        // Matching is by IM message id; a hit consumes the head of newAtMsgList.
        list.forEachIndexed { index, item ->
            if (newAtMsgList.isNotEmpty() && item is V2TIMMessage && item.msgID == msg.messageId) {
                newAtMsgList.removeAt(0)
                // When the last pending message is found, the callback fires twice: first with -1,
                // then with the index.
                if (newAtMsgList.size == 0) {
                    Logger.d("RoomViewModel", "已没有@我的消息了")
                    block(tempList, -1)
                }
                Logger.d("RoomViewModel", "找到了@我消息的位置$index")
                // index counts within the list scanned, which after paging is the newly loaded
                // page, and that page sits at the front of tempList.
                block(tempList, index)
                return
            }
        }
        // An empty copy ends the search without calling the callback.
        if (tempList.size <= 0) {
            return
        }
        val first = tempList[0]
        // Converted to ms for comparison with sentTime * 1000.
        val firstTime = if (first is V2TIMMessage) first.timestamp * 1000 else 0L
        // Paging is tried only when the target was not judged to be inside the loaded range.
        if (!isInCurrentList) {
            val roomId = roomId
            if (roomId != null) {
                // Paging needs a numeric room id above 10000 (toInt throws for non-numeric ids)
                // and fewer than 1000 loaded messages, or a target older than the first loaded
                // message.
                if (roomId.toInt() > 10000 && (tempList.size < 1000 || tempList.size > 0 && msg.sentTime * 1000L < firstTime)) {
                    Logger.d("RoomViewModel", "没找到了@我消息的位置，继续寻找下一页")
                    val lastMessage = tempList[0]
                    // Older pages are reversed to oldest-first, prepended to tempList, and only
                    // the new page is searched; an empty page ends the search with no callback.
                    val onLoaded: (List<Any>?) -> Unit? = { msgList ->
                        msgList?.takeIf { it.isNotEmpty() }?.reversed()?.let {
                            // Prepending keeps tempList oldest-first.
                            tempList.addAll(0, it)
                            findInList(msg, isInCurrentList, it, block)
                        }
                    }
                    // A failed page load drops the current target and restarts with the next
                    // pending one.
                    val onFailed: () -> Unit = {
                        if (newAtMsgList.isNotEmpty()) {
                            newAtMsgList.removeAt(0)
                        }
                        findToLastAtIndex(block)
                    }
                    // Anchored on the oldest loaded message; if that is not a V2TIMMessage, no
                    // request is made and the search ends.
                    if (lastMessage is V2TIMMessage) {
                        timRoomController.getGroupHistoryMessageList(
                            type == 1,
                            roomId,
                            lastMessage,
                            object : V2TIMValueCallback<List<V2TIMMessage>> {
                                override fun onSuccess(messages: List<V2TIMMessage>?) {
                                    onLoaded(messages)
                                }

                                override fun onError(code: Int, desc: String?) {
                                    onFailed()
                                }
                            })
                    }
                    // Returns here in every case; the search goes on only through the history
                    // callbacks.
                    return
                }
            }
        }
        // Not found and no paging: the target is dropped and the next one tried, until the list
        // empties and the callback gets -1.
        if (newAtMsgList.isNotEmpty()) {
            newAtMsgList.removeAt(0)
        }
        findToLastAtIndex(block)
    }

    /**
     * 发送礼物
     */
    fun sendGift(gift: LiveGift, num: String, receiver: RoomMember) {
        // Without a conversation nothing is sent.
        if (conversation != null) {
            // "all" addresses every member; otherwise the receiver's uid.
            val toUid = if (receiver.isAll) "all" else receiver.uid
            IMRepository.getInstance().sendGiftNotify(roomId, toUid, gift.id, num)
                .doOnSubscribe { disposable.add(it) }
                .subscribe(object : ErrorHandlingObserver<GiftNotifyResult>() {
                    override fun onNext(t: GiftNotifyResult) {
                        Logger.i("mmmm", "送礼成功")
                        // Keeps the two most recent receivers, most recent last: [A, B] then C
                        // gives [B, C]; [A, B] then A gives [B, A].
                        if (!receiver.isAll) {
                            if (recentGiftReceivers.contains(receiver)) {
                                recentGiftReceivers.remove(receiver)
                            }
                            // Removing before adding moves a repeat receiver to the end instead of
                            // listing it twice.
                            recentGiftReceivers.add(receiver)
                            // Only two entries are kept, so the oldest is dropped from the front.
                            if (recentGiftReceivers.size > 2) {
                                recentGiftReceivers.removeFirst()
                            }
                        }

                        // Balance comes from the response total.
                        _balance.value = t.totalMfCoin
                        // Keeps the cached identity current for the messages that follow.
                        RoomMsgManager.instance.updateIdentity(t.identity)
                        // 本地消息
                        val extra = RoomCustomExtra()
                        // A null toUser marks a gift to everyone.
                        val toSimpleUserInfo = if (receiver.isAll) {
                            null
                        } else {
                            SimpleUserInfo().apply {
                                nickname = receiver.nickname
                                headPic = receiver.headPic
                                uid = receiver.uid
                            }
                        }
                        extra.toUser = toSimpleUserInfo
                        extra.user = SimpleUserInfo().apply {
                            nickname = UserInfoConfig.getInstance().nickname
                            headPic = UserInfoConfig.getInstance().headPic
                            uid = UserInfoConfig.getInstance().id
                        }
                        // The animation is built from the server's gift, not the panel's LiveGift.
                        extra.gift = t.gift
                        // Own gifts animate right away through the relay, with the same per-effect
                        // repetition as incoming gifts.
                        _onNewGiftMessage.accept(extra)
                        t.gift.androidEmperorEffect?.forEachIndexed { index, effect ->
                            extra.gift.androidEffect = effect
                            extra.gift.index = index
                            _onNewGiftMessage.accept(extra)
                        }

                        // A bullet from the server also drives the floating screen.
                        if (t.gift.bullet != null) {
                            _floatingScreen.value = t.gift.bullet
                        }
                        // 发消息
                        val giftData = RoomCustomerMessage.obtainGiftMsg(
                            roomId, t.gift,
                            SimpleUserInfo.createFullInfo(
                                UserInfoConfig.getInstance(),
                                RoomMsgManager.instance.isOwner(roomId),
                                RoomMsgManager.instance.getIdentity(),
                                RoomMsgManager.instance.getVipLevel(),
                                RoomMsgManager.instance.getMbId(),
                                roomData
                            ),
                            if (!receiver.isAll) SimpleUserInfo(receiver.uid, receiver.nickname, receiver.headPic) else null
                        )
                        // The gift message is only inserted locally; it does not go through
                        // sendMessageToServer.
                        val v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(
                            JsonUtils.getInstance().toJson(giftData).toByteArray()
                        )
                        // The local message is stored with status 1, then 2 or 3 depending on the
                        // insert result.
                        insertGroupLocalMessage(v2TIMMessage)
                    }

                    // Returns false for 50203 and 60003, and true for every other code, without
                    // delegating to the base handler.
                    override fun onApiFailed(e: ApiException): Boolean {
                        // The recharge prompt fires only when the error data is a JSONObject, yet
                        // false is returned either way.
                        if (e.code == 50203) {
                            if (e.data != null && e.data is JSONObject) {
                                showRecharge.value = true
                            }
                            return false
                        }
                        // A refused gift also shows the audit or real-person dialog according to
                        // check mode.
                        if (e.code == 60003) {
                            panelHideTips.value = e.message
                            if (AppConfig.getInstance().isCheckMode) {
                                CommonDialogs.showAuditRealPersonDialog(mActivity)
                            } else {
                                CommonDialogs.showRealPersonImageDialog(mActivity)
                            }
                            return false
                        }
                        // true here is returned directly instead of calling super.onApiFailed.
                        return true
                    }
                })
        }
    }

    /**
     * Maps a gift extra to the playback model for one effect.
     */
    private fun convertToGiftPlay(data: RoomCustomExtra, subEffect: String, idx: Int): GiftPlayData {
        // The last argument is now + 1 + idx, so effects built in the same call get distinct
        // values, e.g. now 5000 gives 5001 and 5003 for idx 0 and 2; price is truncated by toInt.
        return GiftPlayData(
            data.gift.giftNum,
            subEffect,
            data.gift.comboNum,
            data.gift.id,
            data.gift.name ?: "",
            data.gift.price.toInt(),
            data.gift.imgPreview ?: "",
            data.user.uid ?: "",
            data.user.nickname ?: "",
            data.user.headPic ?: "",
            if (data.toUser == null) {
                UiUtils.getString(R.string.send_to_all)
            } else {
                data.toUser?.nickname ?: ""
            },
            data.toUser?.uid ?: "",
            data.gift.showType,
            System.currentTimeMillis() + 1L + idx
        )
    }

    /**
     * Requests the user asset with argument 0 and publishes its coin field as the balance.
     */
    fun getBalance() {
        IMRepository.getInstance().fetchUserAsset(0)
            .doOnSubscribe { disposable.add(it) }
            .subscribe(object : ErrorHandlingObserver<BalanceBean>() {
                override fun onNext(t: BalanceBean) {
                    _balance.value = t.coin
                }
            })
    }

    /**
     * 禁言用户
     */
    fun forbidUser(uid: String) {
        // The event is posted before the request, whether or not it succeeds; the local flag
        // changes only on success.
        val roomId = roomId
        if (roomId != null) {
            // Posted before the request, so listeners react even when the server refuses.
            EventBus.getDefault().post(UserOperateEvent())
            RoomRepository.getInstance()
                .forbidWordOrCancel(roomId, uid, true)
                .doOnSubscribe {
                    disposable.add(it)
                }
                .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                    override fun onNext(t: BaseResponse) {
                        UiUtils.showToastRes(R.string.forbid_success)
                        // The local flag flips only after server success.
                        isBan = true
                    }
                })
        }
    }

    /**
     * 取消禁言
     */
    fun cancelForbidUser(uid: String) {
        // Mirrors forbidUser with false, clearing isBan on success.
        val roomId = roomId
        if (roomId != null) {
            EventBus.getDefault().post(UserOperateEvent())
            RoomRepository.getInstance().forbidWordOrCancel(roomId, uid, false)
                .doOnSubscribe {
                    disposable.add(it)
                }
                .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                    override fun onNext(t: BaseResponse) {
                        UiUtils.showToastRes(R.string.cancel_forbid_success)
                        isBan = false
                    }
                })
        }
    }

    /**
     * 踢人
     */
    fun kick(uid: String) {
        // Unlike the other member actions there is no roomId check; the result is ignored.
        EventBus.getDefault().post(UserOperateEvent())
        RoomRepository.getInstance().kick(uid)
            .doOnSubscribe {
                disposable.add(it)
            }
            .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                }
            })
    }

    /**
     * Lets the screen seed the ban state without a server call.
     */
    fun setBan(isBan: Boolean) {
        this.isBan = isBan
    }

    fun isBan(): Boolean {
        return isBan
    }

    /**
     * 礼物接收者列表
     */
    fun loadMembers(isRefresh: Boolean) {
        // Needs a room id; overlapping calls are dropped by the atomic flag.
        val roomId = roomId
        if (roomId != null) {
            // get then set is two steps, but each call here starts on the caller's thread, so the
            // flag mainly blocks repeats while a request is pending.
            if (isLoadingReceivers.get()) return
            isLoadingReceivers.set(true)
            // A refresh starts again at page 0 and resets the member filter's state.
            if (isRefresh) {
                giftReceiverPage = 0
                memberFilter.reset()
            }
            com.orhanobut.logger.Logger.d("加载第 $giftReceiverPage 页")
            // Each page passes through memberFilter before reaching the list.
            RoomRepository.getInstance()
                .getOnLineMember(roomId, 3, giftReceiverPage, 50)
                .map { memberFilter.filter(it) }
                .doOnSubscribe { disposable.add(it) }
                .doOnNext {
                    // On refresh the header rows are rebuilt before the page is appended. Example:
                    // recent [B, C] gives "recent" header, C, B, "all members" header, then the
                    // "all" pseudo-member.
                    if (isRefresh) {
                        giftReceiverData.clear()
                        if (recentGiftReceivers.size > 0) {
                            // 加入最近赠送
                            giftReceiverData.add(UiUtils.getString(R.string.gift_receiver_recent))

                            // Iterates backwards so the most recent receiver comes first.
                            val iterator = recentGiftReceivers.listIterator(recentGiftReceivers.size)
                            while (iterator.hasPrevious()) {
                                giftReceiverData.add(iterator.previous())
                            }
                        }

                        // The section header and the "all" pseudo-member come before the first
                        // page of members.
                        giftReceiverData.add(UiUtils.getString(R.string.gift_receiver_all_members))
                        // 全部成员
                        val allMember = RoomMember()
                        // isAll makes sendGift address everyone ("all").
                        allMember.isAll = true
                        allMember.nickname = UiUtils.getString(R.string.gift_receiver_all)
                        giftReceiverData.add(allMember)
                    }
                }
                .subscribe(object : ErrorHandlingObserver<List<RoomMember>>() {
                    override fun onNext(t: List<RoomMember>) {
                        // The flag is released on both success and error so the next call can
                        // proceed.
                        isLoadingReceivers.set(false)
                        // Empty pages do not advance, so the next load repeats the same page
                        // number.
                        if (t.isNotEmpty()) giftReceiverPage++
                        giftReceiverData.addAll(t)
                        _giftReceiverItems.value = giftReceiverData
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        isLoadingReceivers.set(false)
                    }
                })
        }
    }

    // 延迟5秒插入文明公告
    @SuppressLint("CheckResult")
    private fun addNoticeMessage() {
        // A civility notice is added only for groups whose type is "Meeting", five seconds after
        // setConversationData.
        val conversation = conversation
        if (conversation != null && roomId != null) {
            // Group types other than "Meeting" get no notice.
            if ("Meeting" == conversation.groupType) {
                // The timer joins the composite, so leaving within five seconds cancels the
                // notice.
                Observable.timer(5L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { disposable.add(it) }
                    .subscribe({
                        // The message is only created, never inserted into IM storage, so it
                        // exists only in the in-memory list.
                        val msg = V2TIMManager.getMessageManager().createCustomMessage(
                            JsonUtils.getInstance().toJson(RoomNotifyMessage.obtain(MFConfig.getInstance().rTips)).toByteArray(),
                            "文明公告",
                            "MF:ChatNotice".toByteArray()
                        )
                        // Appended at the end, after whatever arrived during the delay.
                        messageList.add(msg)
                        _messageListReceive.value = messageList
                    }, {})
            }
        }
    }

    /**
     * Deletes all the given messages from IM storage but removes only the first of them from
     * messageList; the list must be non-empty.
     */
    fun deleteNoticeMessage(message: Any) {
        if (message is MutableList<*>) {
            V2TIMManager.getMessageManager().deleteMessages(message as MutableList<V2TIMMessage>, object : V2TIMCallback {
                override fun onSuccess() {
                    // The lookup uses message[0] only; the other deleted entries stay in the
                    // displayed list.
                    val index = messageList.indexOf(message[0])
                    if (index > -1) {
                        messageList.removeAt(index)
                        _messageListReceive.value = messageList
                    }
                }

                override fun onError(code: Int, desc: String?) {
                }
            })
        }
    }

    /**
     * Delegates to the controller chosen by room type.
     */
    fun exitRoom() {
        roomController.exitRoom()
    }

    /**
     * Refreshes online state only after a conversation is set.
     */
    fun joinRoom() {
        if (conversation != null) {
            roomController.updateRoomOnLine()
        }
    }

    /**
     * Feeds an external gift extra into the same animation stream.
     */
    fun putFullScreenAnimToList(extra: RoomCustomExtra) {
        _onNewGiftMessage.accept(extra)
    }

    /**
     * Passes through to the singleton controller with the caller's callback.
     */
    fun getTimConversation(conversationID: String, callback: V2TIMValueCallback<V2TIMConversation>) {
        timRoomController.getTimConversation(conversationID, callback)
    }

    /**
     * Local-only insert for gift, game and red-package messages; the content type is always
     * recorded as TxtMsg.
     */
    private fun insertGroupLocalMessage(v2TIMMessage: V2TIMMessage) {
        if (conversation != null) {
            // Status 1 is stored before the insert; the callbacks move it to 2 on success and 3 on
            // failure.
            MessageLocalData.saveLocalInfo(
                v2TIMMessage,
                MessageLocalInfo(1, "TxtMsg", (ConversationUtils.convert2MessageContent(v2TIMMessage) as? RoomCustomerMessage)?.extra)
            )
            // Inserted under the current user's id, like startSendMessage.
            timRoomController.insertGroupMessage(
                conversation!!.groupID,
                UserInfoConfig.getInstance().id,
                v2TIMMessage,
                object : V2TIMValueCallback<V2TIMMessage> {
                    override fun onSuccess(msg: V2TIMMessage) {
                        // Status is keyed on the original message, while the list receives the
                        // instance the SDK returns.
                        val localInfo = MessageLocalData.getLocalInfo(v2TIMMessage)?.apply { status = 2 }
                        MessageLocalData.saveLocalInfo(v2TIMMessage, localInfo)
                        refreshMessageUI(msg, true)
                    }

                    override fun onError(code: Int, desc: String?) {
                        // A failed insert marks status 3 and appends the error text itself, when
                        // it is non-null, to the list.
                        val localInfo = MessageLocalData.getLocalInfo(v2TIMMessage)?.apply { status = 3 }
                        MessageLocalData.saveLocalInfo(v2TIMMessage, localInfo)
                        // A null desc is not added, since refreshMessageUI ignores null.
                        refreshMessageUI(desc, true)
                    }
                })
        }
    }

    /**
     * isFollow is the current state, so true unfollows and false follows; taps within 800 ms are
     * ignored.
     */
    fun followClick(isFollow: Boolean, uid: String) {
        // Taps within 800 ms of the previous one are ignored.
        if (UiUtils.isFastDoubleClick(800L)) {
            return
        }
        // Results are ignored here, so the caller must update the UI itself.
        if (isFollow) {
            RoomRepository.getInstance().unfollow(uid)
                .doOnSubscribe { disposable.add(it) }
                .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                    override fun onNext(t: BaseResponse) {
                    }
                })
        } else {
            RoomRepository.getInstance().follow(uid)
                .doOnSubscribe { disposable.add(it) }
                .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                    override fun onNext(t: BaseResponse) {
                    }
                })
        }
    }

    /**
     * The event is posted before the request; inMyBlackList changes only when the server succeeds.
     */
    private fun setIsBlockUser(isBlockUser: Boolean, uid: String) {
        EventBus.getDefault().post(UserOperateEvent())
        if (isBlockUser) {
            RoomRepository.getInstance().addBlack(uid)
                .doOnSubscribe { disposable.add(it) }
                .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                    override fun onNext(response: BaseResponse) {
                        inMyBlackList = true
                    }
                })
        } else {
            RoomRepository.getInstance().remBlack(uid)
                .doOnSubscribe { disposable.add(it) }
                .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                    override fun onNext(response: BaseResponse) {
                        inMyBlackList = false
                    }
                })
        }
    }

    /**
     * Reflects the last confirmed or seeded state, not a server query.
     */
    fun isBlockUser(): Boolean {
        return inMyBlackList
    }

    fun setBlockUser(inMyBlackList: Boolean) {
        this.inMyBlackList = inMyBlackList
    }

    /**
     * The title and confirm texts follow the current state.
     */
    fun blockUser(context: Context, uid: String) {
        // 如果已拉黑，显示取消拉黑的dialog
        MobclickAgent.onEvent(UiUtils.getContext(), "blockInpersonalPage")
        val title = if (isBlockUser()) R.string.person_close_black_title else R.string.person_black_title
        val confirm = if (isBlockUser()) R.string.person_sure else R.string.person_sure_black
        NormalDialog.Builder(context)
            .setTitle(title)
            .setConfirmText(confirm)
            .setOnConfirmListener(View.OnClickListener {
                // The state is read again at click time, so the dialog toggles whatever
                // inMyBlackList holds when confirmed.
                setIsBlockUser(!isBlockUser(), uid)
            })
            .setCancelText(R.string.cancel)
            .build()
            .show()
    }

    /**
     * Code 103 triggers micPos to load the current seats, and the base handler still runs.
     */
    fun startVoiceRoom() {
        val roomId = roomId
        if (roomId != null) {
            RoomRepository.getInstance().startVoiceRoom(roomId)
                .doOnSubscribe { disposable.add(it) }
                .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                    override fun onNext(t: BaseResponse) {
                    }

                    override fun onApiFailed(e: ApiException?): Boolean {
                        // Any other code is left to the base handler alone.
                        if (e != null && e.code == 103) {
                            micPos()
                        }
                        return super.onApiFailed(e)
                    }
                })
        }
    }

    /**
     * Success rebuilds the seats before switching voice on, so observers see complete seats; code
     * 102 switches voice off.
     */
    fun micPos() {
        val roomId = roomId
        if (roomId != null) {
            RoomRepository.getInstance().micPos(roomId)
                .doOnSubscribe { disposable.add(it) }
                .subscribe(object : ErrorHandlingObserver<MicPosBean>() {
                    // Seats are rebuilt before the switch flips, so observers of the switch see
                    // complete seats.
                    override fun onNext(t: MicPosBean) {
                        initGuestList(t)
                        _voiceRoomSwitch.value = true
                    }

                    override fun onApiFailed(e: ApiException?): Boolean {
                        if (e != null && e.code == 102) {
                            _voiceRoomSwitch.value = false
                        }
                        // Every API failure returns false here, whatever the code.
                        return false
                    }
                })
        }
    }

    /**
     * block runs only on success; the seat itself is updated later by the enterMicSeat notify.
     */
    fun enterMicSeat(activity: FragmentActivity, position: Int, block: () -> Unit) {
        RoomRepository.getInstance().enterMicSeat(position, logId)
            .doOnSubscribe {
                disposable.add(it)
            }
            .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                    block()
                }
            })
    }

    /**
     * Local state is not changed here; it follows the closeVoiceRoom notify.
     */
    fun closeVoiceRoom() {
        val roomId = roomId
        if (roomId != null) {
            RoomRepository.getInstance().closeVoiceRoom(roomId, logId)
                .doOnSubscribe { disposable.add(it) }
                .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                    override fun onNext(t: BaseResponse) {
                    }
                })
        }
    }

    // 修改公告
    fun editVoiceNotice(notice: String) {
        // The local notice changes only after the server accepts it.
        RoomRepository.getInstance().editVoiceNotice(notice)
            .doOnSubscribe {
                disposable.add(it)
            }
            .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                    UiUtils.showToast(t.msg)
                    voiceNotice = notice
                }
            })
    }

    /**
     * Re-requests the push for the current logId; result ignored.
     */
    fun anewPush() {
        RoomRepository.getInstance().startPush(logId)
            .doOnSubscribe { disposable.add(it) }
            .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                }
            })
    }

    // 下麦
    fun leaveMicSeat() {
        // The seat is freed locally only when the leaveMicSeat notify arrives.
        RoomRepository.getInstance().leaveMicSeat(logId)
            .doOnSubscribe { disposable.add(it) }
            .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                }
            })
    }

    /**
     * Sends the opposite of the view's selected state and flips the view only on success; the view
     * is held until the request finishes.
     */
    fun switchMike(ivMike: ImageView) {
        // The requested state is the inverse of isSelected at call time.
        RoomRepository.getInstance().changeMicStatus(logId, !ivMike.isSelected)
            .doOnSubscribe { disposable.add(it) }
            .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                    // Toggled only on success, so a failed request leaves the icon unchanged.
                    ivMike.isSelected = !ivMike.isSelected
                }
            })
    }

    /**
     * The flag is true for statuses 0 and 1, which initGuestList treats as not muted for the own
     * seat.
     */
    fun muteMicSeat(wheatInfoBean: WheatInfoBean, user: SimpleUserInfo) {
        RoomRepository.getInstance().muteMicSeat(
            wheatInfoBean.position,
            user.uid,
            logId,
            wheatInfoBean.micStatus == 0 || wheatInfoBean.micStatus == 1
        )
            .doOnSubscribe { disposable.add(it) }
            .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                }
            })
    }

    /**
     * Identifies the seat by position and current occupant; local seat state follows the
     * kickMicSeat notify.
     */
    fun kickMicSeat(wheatInfoBean: WheatInfoBean) {
        RoomRepository.getInstance().kickMicSeat(wheatInfoBean.position, wheatInfoBean.uid, logId)
            .doOnSubscribe { disposable.add(it) }
            .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                }
            })
    }

    /**
     * 根据麦位信息重建麦序
     */
    fun initGuestList(bean: MicPosBean?) {
        // Rebuilds the seats from scratch; a null bean keeps the current micNum and logId, which a
        // startVoiceRoom notify sets first.
        guestList.clear()
        // The own mute state is reset before the seats are re-read.
        AudioChatHelper.micMuteState.update(false)
        // A null bean only rebuilds empty seats, with no occupants.
        if (bean != null) {
            micNum = bean.micNum
            logId = bean.logId
        }
        // Example: micNum 4 creates empty seats numbered 1 to 4 at indices 0 to 3.
        val count = micNum
        var index = 0
        // ++index numbers the seats from 1 while the loop runs micNum times.
        while (index < count) {
            guestList.add(WheatInfoBean(++index))
        }
        var isOnMic = false
        val micList = bean?.micList
        if (micList != null) {
            for (wheatInfoBean in micList) {
                // The own seat sets the mute state (statuses 2 and 3 count as muted) and
                // myWheatInfo.
                if (UserInfoConfig.getInstance().id.equals(wheatInfoBean.uid)) {
                    AudioChatHelper.micMuteState.update(wheatInfoBean.micStatus == 2 || wheatInfoBean.micStatus == 3)
                    _myWheatInfo.value = wheatInfoBean
                    isOnMic = true
                }
                // Position 0 is the host; a guest at position 3 goes to guestList[2], and a
                // position above micNum would be out of range.
                if (wheatInfoBean.position != 0) {
                    guestList[wheatInfoBean.position - 1] = wheatInfoBean
                } else {
                    hostInfo = wheatInfoBean
                }
            }
        }
        // Clears myWheatInfo when the user holds no seat; hostInfo is not reset when the list has
        // no host entry.
        if (!isOnMic) {
            _myWheatInfo.value = null
        }
        // -1 tells observers to redraw every seat.
        _guestIndex.value = -1
    }

    /**
     * 处理麦位变化消息，返回true表示该消息不显示
     */
    fun processingWheatPositionInformation(extra: RoomNotifyExtra): Boolean {
        // Valid positions are 0 (host) to guestList.size, matching getWheatList indices; anything
        // else is hidden without change.
        if (extra.position < 0 || extra.position > guestList.size) return true
        // getWheatList returns the live seat beans, so the edits below change guestList and
        // hostInfo directly.
        val wheatInfoBean = getWheatList()[extra.position]
        // Profile fields are copied onto the seat for every action before the action is handled.
        wheatInfoBean.age = extra.age
        wheatInfoBean.headPic = extra.headPic
        wheatInfoBean.nickname = extra.nickname
        wheatInfoBean.familyFrame = extra.familyFrame
        wheatInfoBean.familyMedal = extra.familyMedal
        wheatInfoBean.familyRole = extra.familyRole
        wheatInfoBean.micStatus = extra.micStatus
        // The result decides whether the chat shows the message; false means show.
        val result = when (extra.action) {
            "leaveMicSeat" -> {
                // Only the user who left loses myWheatInfo and the on-mic state.
                if (UserInfoConfig.getInstance().id.equals(extra.uid)) {
                    _myWheatInfo.value = null
                    AudioChatHelper.updateOnMic(false)
                }
                // Clearing uid and charm frees the seat for display.
                wheatInfoBean.uid = ""
                wheatInfoBean.charm = 0
                false
            }
            "startVoiceRoom" -> {
                // Seat count and session id come from the notify, then the seats are rebuilt
                // empty.
                micNum = extra.micNum
                logId = extra.logId
                // Replaces guestList with new beans, so the bean fetched above is detached; the
                // index emitted after this still uses its position.
                initGuestList(null)
                _voiceRoomSwitch.value = true
                false
            }
            "micOff" -> true
            "closeVoiceRoom" -> {
                _myWheatInfo.value = null
                _voiceRoomSwitch.value = false
                false
            }
            "kickMicSeat" -> {
                // The toast goes only to the kicker or the kicked user.
                showToast(extra)
                if (UserInfoConfig.getInstance().id.equals(extra.toUid)) {
                    _myWheatInfo.value = null
                    AudioChatHelper.updateOnMic(false)
                }
                wheatInfoBean.uid = ""
                wheatInfoBean.charm = 0
                true
            }
            "muteMicSeat" -> {
                // Only the target is forbidden; the seat change stays hidden.
                if (UserInfoConfig.getInstance().id.equals(extra.toUid)) {
                    AudioChatHelper.setMicForbidden(true)
                }
                showToast(extra)
                true
            }
            "micOn" -> true
            "enterMicSeat" -> {
                // The user taking the seat picks up its mute state and becomes myWheatInfo.
                if (UserInfoConfig.getInstance().id.equals(extra.uid)) {
                    AudioChatHelper.micMuteState.update(wheatInfoBean.micStatus == 2 || wheatInfoBean.micStatus == 3)
                    _myWheatInfo.value = wheatInfoBean
                    AudioChatHelper.updateOnMic(true)
                }
                // The occupant is set after the check, so the bean given to myWheatInfo ends up
                // carrying the uid too.
                wheatInfoBean.uid = extra.uid
                false
            }
            "unmuteMicSeat" -> {
                // Lifts the target's ban, and reopens the mic when the new status is 0.
                if (UserInfoConfig.getInstance().id.equals(extra.toUid)) {
                    AudioChatHelper.setMicForbidden(false)
                    // Status 0 also reopens the microphone; other statuses only lift the ban.
                    if (extra.micStatus == 0) {
                        AudioChatHelper.setMicOpen(true)
                    }
                }
                showToast(extra)
                true
            }
            "blockUser" -> {
                // The blocked user is logged out and sent to login; this return skips the
                // seat-index emission below.
                if (UserInfoConfig.getInstance().id.equals(extra.uid)) {
                    // 自己被封禁，退出登录
                    AccountManager.getInstance().setLoggedIn(false)
                    GPushManager.getInstance().disconnect()
                    // NEW_TASK with CLEAR_TASK replaces the whole task with the login screen.
                    ARouter.getInstance().build("/login/LoginActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                    // Returning here skips the seat-index emission below.
                    return true
                }
                // For others, the blocked user's seat is cleared.
                wheatInfoBean.uid = ""
                wheatInfoBean.charm = 0
                true
            }
            "warning" -> {
                // Only the target sees the warning dialog.
                if (UserInfoConfig.getInstance().id.equals(extra.toUid)) {
                    CommonDialogs.showTwoButtonDialog(
                        mActivity,
                        UiUtils.getString(R.string.warning),
                        extra.msg,
                        UiUtils.getString(R.string.know)
                    )
                }
                true
            }
            else -> true
        }
        // Emitted for every action except a self blockUser.
        _guestIndex.value = wheatInfoBean.position
        return result
    }

    /**
     * The target (toUid) gets toMsg and the actor (uid) gets fromMsg; when both match, toUid wins,
     * and others see nothing.
     */
    fun showToast(extra: RoomNotifyExtra) {
        if (UserInfoConfig.getInstance().id == extra.toUid) {
            UiUtils.showToast(extra.toMsg)
        } else if (UserInfoConfig.getInstance().id == extra.uid) {
            UiUtils.showToast(extra.fromMsg)
        }
    }

    /**
     * Raises charm only for the matching occupant and only upward: 120 becomes 150, but an update
     * to 100 is ignored.
     */
    fun charmWheatChanged(mic: List<RoomGiftMicInfo>) {
        for (info in mic) {
            // Out-of-range positions are skipped, using the same bounds as seat processing.
            if (info.position < 0 || info.position > guestList.size) continue
            val wheatInfoBean = getWheatList()[info.position]
            // The uid check ignores updates for a seat that has changed hands since the gift.
            if (wheatInfoBean.uid == info.uid && wheatInfoBean.charm < info.charm) {
                wheatInfoBean.charm = info.charm
                _guestIndex.value = info.position
            }
        }
    }

    // 主持人在第一个麦位
    fun getWheatList(): ArrayList<WheatInfoBean> {
        // Rebuilds one shared list on every call: index 0 is the host and index i is guest seat i;
        // an earlier result is rebuilt under its holder.
        wheatList.clear()
        wheatList.add(hostInfo)
        wheatList.addAll(guestList)
        return wheatList
    }

    /**
     * Returns the first seat whose uid matches; an empty uid matches any free seat.
     */
    fun getMicInfo(uid: String): WheatInfoBean? {
        for (wheatInfoBean in getWheatList()) {
            if (wheatInfoBean.uid == uid) {
                return wheatInfoBean
            }
        }
        return null
    }

    /**
     * block runs only when the server allows applying.
     */
    fun canApplyFamily(block: () -> Unit) {
        RoomRepository.getInstance().canApplyFamily(roomId)
            .doOnSubscribe { disposable.add(it) }
            .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                    block()
                }
            })
    }

    /**
     * block gets true on success and false on any error; only code 60003 opens the verification
     * dialog.
     */
    fun toJoinFamily(dialog: NormalDialog, fid: String, reason: String, block: (Boolean) -> Unit) {
        RoomRepository.getInstance().exitOrApplyFamily(fid, reason, 1)
            .doOnSubscribe { disposable.add(it) }
            .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                    UiUtils.showToastRes(R.string.family_apply_success_toast)
                    dialog.dismiss()
                    block(true)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    block(false)
                }

                override fun onApiFailed(e: ApiException?): Boolean {
                    // Only 60003 shows the dialog and returns false; other codes go to the base
                    // handler.
                    if (e!!.code != 50210 && e.code == 60003) {
                        if (AppConfig.getInstance().isCheckMode) {
                            CommonDialogs.showAuditRealPersonDialog(mActivity)
                        } else {
                            CommonDialogs.showRealPersonImageDialog(mActivity)
                        }
                        return false
                    }
                    return super.onApiFailed(e)
                }
            })
    }

    /**
     * Skipped when the user's fid matches this room; block gets true on success and false on code
     * 302.
     */
    fun exitGuest(block: ((Boolean) -> Unit)? = null) {
        // When the user's fid matches this room, nothing is requested and block is not called.
        if (!UserInfoConfig.getInstance().isFid(roomId)) {
            RoomRepository.getInstance().exitGuestexit(roomId)
                .doOnSubscribe { disposable.add(it) }
                .subscribe(object : ErrorHandlingObserver<BaseResponse>() {
                    override fun onNext(t: BaseResponse) {
                        LoveStory.clear()
                        block?.invoke(true)
                    }

                    override fun onApiFailed(e: ApiException?): Boolean {
                        // Code 302 reports false and returns false.
                        if (e != null && e.code == 302) {
                            block?.invoke(false)
                            return false
                        }
                        // Other API failures return true without calling block, so callers waiting
                        // on it get no answer.
                        return true
                    }
                })
        }
    }
}
