/*
 * Keeps the messaging conversation list in step with the Tencent IM SDK and hands every change to
 * the UI through two callbacks. load() pages conversations from the SDK, turns them into models
 * and merges them into the shared ConversationItems. It also starts separate background requests
 * for user info, session status, family data and online status, and each of these redraws the
 * adapter when it returns. Incoming conversations, pinning and deletes move or remove single rows
 * in the same list. The paging cursor, the finished flag and the exist-checker are shared by these
 * paths, and every subscription is gathered into one CompositeDisposable that clear() empties.
 */
package com.gj.rong.conversations.provider

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.lormedex.calridex.common.RxSchedulers
import com.lormedex.calridex.event.OnConversationSetTopEvent
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.model.SessStatus
import com.gj.basemodule.lovestory.LoveStory
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.EmptyObserver
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.rong.R
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.AdapterUI
import com.gj.rong.conversations.Changer
import com.gj.rong.conversations.ConversationsData
import com.gj.rong.conversations.RongConversationException
import com.gj.rong.conversations.RongModelPos
import com.gj.rong.conversations.RongModels
import com.gj.rong.conversations.finder.ConversationExistChecker
import com.gj.rong.conversations.finder.ConversationFinder
import com.gj.rong.conversations.handler.ConversationHandler
import com.gj.rong.conversations.convert
import com.gj.rong.conversations.targetId
import com.gj.rong.repository.IMRepository
import com.gj.rong.event.OnConversationsChanged
import com.gj.rong.event.OnTimConversation
import com.gj.rong.intimacy.IntimacyUpdater
import com.gj.rong.room.TimRoomController
import com.gj.rong.room.model.RoomFamilyData
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.rx.ResultTransformer
import tv.zenlemex.core.util.UiUtils
import java.util.ArrayList

class ConversationListProvider {

    private var lastConTime: Long = 0

    /**
     * Paging cursor for the SDK conversation list. A refresh sets it to 0, and every SDK reply in
     * getTimConversationList overwrites it, including the isAll reply used by getAllObservable.
     */
    private var nextSeq: Long = 0

    /**
     * Also set to true when the SDK reply carries a null list, so a missing page counts as the end
     * of the data.
     */
    private var isTimConversationFinished = false     // TIM 会话是否已全部加载

    private val disposables = CompositeDisposable()

    /**
     * This single checker instance is shared by the finder, the handler, ConversationItems and the
     * delete paths here, so all of them see the same record of which targets exist.
     */
    private val conversationExistSearcher = ConversationExistChecker()

    private val conversationFinder = ConversationFinder(conversationExistSearcher)

    private val conversationHandler = ConversationHandler(conversationExistSearcher)

    private val userInfosUpdater = UserInfosUpdater(conversationHandler)

    /**
     * Models queued here come back in batches to replaceUserInfosOnNewMsg, which reports the
     * outcome to the queue through loadFinish.
     */
    private val newUserInfoQueue = UserInfoQueue { replaceUserInfosOnNewMsg(it) }

    private val squaresInfoUpdater = FamilyInfoHolder()

    private val officialProvider = RongOfficialConversationProvider()

    private val systemProvider = SystemConversationProvider()

    private val timRoomController by lazy { TimRoomController.instance }

    /**
     * Both callbacks are lateinit and are used by refresh, load and nearly every mutation, so they
     * must be assigned before any of those run or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemsChange: (ConversationsData) -> Unit

    lateinit var adapterDataChange: (AdapterUI) -> Unit

    /**
     * Holds the merged list of rows. Its items contain RongModel entries along with other types,
     * which is why lookups cast with as?.
     */
    val items = ConversationItems(conversationHandler, conversationExistSearcher)

    /**
     * Goes true only when the SDK has reported the end and the latest page added no rows. It stays
     * null until the first page arrives, so loadNext does nothing before that.
     */
    var isLoadConversationComplete = MutableLiveData<Boolean>()

    /**
     * Pushes the current list and a full redraw without any network call.
     */
    fun refresh() {
        itemsChange(ConversationsData(items.items, false))
        adapterDataChange(AdapterUI(Changer.ALL, -1))
    }

    /**
     * A refresh clears the cursor state first; a later page continues from nextSeq. Conversion
     * runs on the io scheduler, the follow-up lookups start from doOnNext, and merging into items
     * happens on the ui scheduler.
     */
    fun load(isRefresh: Boolean) {

        if (isRefresh) {
            lastConTime = 0
            isTimConversationFinished = false
        }

        // 接口获取会话列表
        getTimConversationList(isRefresh, false)
                .observeOn(RxSchedulers.io)
                .flatMap { list ->
                    userInfosUpdater.convert(list, squaresInfoUpdater.getFamily(), squaresInfoUpdater.guestFamily, isRefresh)
                }
                .doOnNext { result: RongModels ->

                    // 找到需要加载用户信息的 model
                    replaceUserInfos(result.uninjectRongModel, null)

                    // Models that still lack a session status get their own request, which redraws
                    // the adapter when it finishes.
                    result.noSessStatusRongModel?.let {
                        getSessStatus(it)
                    }

                    // 首页加载或者有官方家族的数据，更新家族信息
                    if (isRefresh || result.family != null) {
                        // Runs on the first page even when no family model exists, so
                        // replaceSquareInfos can still clear stale family rows and update the
                        // square data.
                        replaceSquareInfos(result.family, result.guestFamily)
                    }

                    // 请求在线状态
                    renewUserStatus(result.rongModels)
                }
                .observeOn(RxSchedulers.ui)
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : ErrorHandlingObserver<RongModels>() {
                    // models.rongModels is the full page from getTimConversationList. On a refresh
                    // that already includes the official and family conversations that
                    // sortFirstPager placed there.
                    override fun onNext(models: RongModels) {
                        // 审核模式下只保留指定的会话
                        var list = models.rongModels
                        // In check mode only the single target named by
                        // SystemConversationProvider.checkModeTargetId survives. This can leave
                        // the list empty and affects the completion flag below.
                        if (AppConfig.getInstance().isCheckMode) {
                            list = list.filter { it.targetId == SystemConversationProvider.checkModeTargetId }
                        }
                        // 成功加载底部的消息以及插入到界面
                        Logger.debug(TAG, "本次加载到了 ${list.size} 条会话$isRefresh,总会话条数:${items.items.size}")
                        // isRefresh tells ConversationItems whether to replace the current rows or
                        // append to them.
                        items.addAll(isRefresh, list)
                        Logger.debug(TAG, "总会话条数:${items.items.size}")
                        // Example: finished=true with an empty page gives true. finished=true with
                        // 3 new rows gives false, so one more load is needed before completion is
                        // reported.
                        isLoadConversationComplete.value = isTimConversationFinished && list.isEmpty()
                        itemsChange(ConversationsData(items.items, isRefresh))
                        adapterDataChange(AdapterUI(Changer.ALL, -1))
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Logger.debug(TAG, "本次加载到了失败")
                    }
                })
    }


    // 加载新的系统消息
    private fun loadNewSystemMessages() {
        // Fire-and-forget request; its result is discarded by EmptyObserver. It is started from
        // inside the refresh combiner, so it runs once per refresh.
        systemProvider.loadNewMessages()
                .compose(ResultTransformer())
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : EmptyObserver<Any>() {})
    }


    /**
     * Returns one page of SDK conversations. On a refresh the page is first combined with the
     * official and family conversations. When isAll is true, nothing is filtered or sorted, and a
     * non-refresh call starts from 0 instead of nextSeq.
     */
    private fun getTimConversationList(isRefresh: Boolean, isAll: Boolean): Observable<List<V2TIMConversation>> {
        return if (isRefresh) {
            // Reset before the zip subscribes, so the SDK request built below reads page 0.
            nextSeq = 0
            val observable = Observable.zip(
                    officialProvider.provideOfficial(),
                    officialProvider.provideFamily(UserInfoConfig.getInstance().fid),
                    officialProvider.provideFamily(UserInfoConfig.getInstance().guestFid),
                    timRoomController.getConversationList(nextSeq, isAll, size = 50),
                    Function4 { official: List<V2TIMConversation>, family: List<V2TIMConversation>
                    , guestFamily: List<V2TIMConversation>, imConversationResult: V2TIMConversationResult ->
                        loadNewSystemMessages()
                        val imConversationList = imConversationResult.conversationList
                        val imList = ArrayList<V2TIMConversation>()
                        // 第一页加载
                        imConversationList?.let { imLists ->
                            isTimConversationFinished = imConversationResult.isFinished
                            // Unless isAll is set, the companion conversation is dropped here
                            // because the official provider supplies it separately.
                            imLists.forEach { v2TIMConversation ->
                                if (!isAll) {
                                    if (v2TIMConversation.userID != RongOfficialConversationProvider.companionType) {
                                        imList.add(v2TIMConversation)
                                    }
                                } else {
                                    imList.add(v2TIMConversation)
                                }
                            }
                        } ?: kotlin.run {
                            // With no list in the reply, paging is treated as finished and imList
                            // stays empty.
                            isTimConversationFinished = true
                        }
                        nextSeq = imConversationResult.nextSeq
                        if (!isAll) {
                            // Sorts by orderKey, highest first. Example: keys 5, 9, 7 become 9, 7,
                            // 5.
                            imList.sortWith(Comparator { o1, o2 -> o2.orderKey.compareTo(o1.orderKey) })
                        }
                        Logger.debug(TAG, "小助手：${official.size}，家族会话:${family.size} ${guestFamily.size},普通会话:${imConversationList?.size ?: 0},nextSeq:${nextSeq}")
                        // The combiner's result is whatever sortFirstPager returns, so that list
                        // is what load() receives on a refresh.
                        items.sortFirstPager(official, family, guestFamily, imList)
                    })
            observable
        } else {
            // Unlike the refresh branch, the size argument is not passed here.
            val observable = timRoomController.getConversationList(if (!isAll) nextSeq else 0L, isAll)
                    .doOnNext { imConversationResult: V2TIMConversationResult ->
                        val imConversationList = imConversationResult.conversationList
                        imConversationList?.let {
                            isTimConversationFinished = imConversationResult.isFinished
                        } ?: kotlin.run {
                            isTimConversationFinished = true
                        }
                        nextSeq = imConversationResult.nextSeq
                        Logger.debug(TAG, "tim会话:${imConversationList?.size ?: 0},nextSeq:${nextSeq}")
                    }
                    .map { imConversationResult: V2TIMConversationResult ->
                        imConversationResult.conversationList?.filter {
                            // Same companion filter as the refresh branch. A null list maps to an
                            // empty list so the stream still emits.
                            isAll || it.userID != RongOfficialConversationProvider.companionType
                        } ?: ArrayList<V2TIMConversation>()
                    }
            observable
        }
    }


    // 找到下一位未读的用户
    fun getNextUnreadUser(currentUserId: String): Observable<IMUserInfo> {
        // This reads from the first conversation and leaves the cursor that load() pages with
        // untouched.
        val observable = Observable.zip(
                officialProvider.provideOfficial(),
                timRoomController.getConversationList(0, false, size = 100),
                BiFunction { official: List<V2TIMConversation>, imConversationResult: V2TIMConversationResult ->
                    val imUserInfo = IMUserInfo()
                    val imConversationList = imConversationResult.conversationList
                    val imList = ArrayList<V2TIMConversation>()
                    imConversationList?.let { imLists ->
                        imLists.forEach { v2TIMConversation ->
                            if (v2TIMConversation.type == V2TIMConversation.V2TIM_C2C && v2TIMConversation.userID != RongOfficialConversationProvider.companionType) {
                                imList.add(v2TIMConversation)
                            }
                        }
                    }

                    // Sorting newest first and then reversing leaves the list oldest first.
                    // Because the loop below overwrites the fields on every match, the last match,
                    // the unread conversation with the highest orderKey, is the one returned.
                    imList.sortWith(Comparator { o1, o2 -> o2.orderKey.compareTo(o1.orderKey) })
                    imList.reverse()
                    imList.forEach {
                        // Skips the caller's own conversation and any conversation shown under the
                        // name 系统消息.
                        if (it.unreadCount > 0 && currentUserId != it.userID && it.showName != "系统消息") {
                            imUserInfo.uid = it.userID
                            imUserInfo.headPic = it.faceUrl
                        }
                    }
                    Logger.info("Conversation", imUserInfo.uid)
                    // If nothing matched, this is a blank IMUserInfo whose uid was never set.
                    imUserInfo

                }
        )
        return observable
    }

    /**
     * Lets callers tie their own subscriptions to this provider so that clear() cancels them too.
     */
    fun addDisposables(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Fetches all conversations from cursor 0 without the companion filter. It still updates
     * nextSeq and isTimConversationFinished through the non-refresh branch.
     */
    private fun getAllObservable(): Observable<List<V2TIMConversation>> {
        return getTimConversationList(false, true)
    }

    /**
     * An empty list is filtered out and emits nothing, so in that case neither the redraw nor
     * block runs. On failure, block receives false on the main thread.
     */
    private fun replaceUserInfos(rongModels: List<RongModel>, block: ((Boolean) -> Unit)? = null) {
        Observable.just(rongModels)
                .filter { it.isNotEmpty() }
                .flatMap {
                    // Uses the updater's session-status lookup for these models, which fills them
                    // in place. The screen only needs a full redraw afterward.
                    userInfosUpdater.getSessStatus(rongModels)
                }.compose(ResultTransformer())
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : EmptyObserver<List<RongModel>>() {
                    override fun onNext(t: List<RongModel>) {
                        Logger.info(TAG, "替换 RongModel 中的用户信息成功啦，去 notifyDataSetChange")
                        adapterDataChange(AdapterUI(Changer.ALL, -1))
                        block?.invoke(true)
                    }

                    override fun onError(e: Throwable) {
                        Logger.info(TAG, "加载用户信息失败了.... ${e.cause?.message}")
                        UiUtils.runOnMain(Runnable { block?.invoke(false) })
                    }
                })
    }

    /**
     * Asks the repository for status of C2C conversations only. Group rows pass through unchanged.
     */
    private fun renewUserStatus(rongModels: List<RongModel>) {
        if (rongModels.isEmpty()) {
            return
        }
        // All C2C target ids are gathered into one list, so a single fetchSessStatus request
        // covers the whole page.
        Observable.fromIterable(rongModels)
                .filter { it.timConversation?.type == V2TIMConversation.V2TIM_C2C }
                .map { it.targetId }
                .toList()
                .toObservable()
                .flatMap { uids -> IMRepository.getInstance().fetchSessStatus(convert(uids)) }
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : ErrorHandlingObserver<List<SessStatus>>() {
                    override fun onNext(sessStatus: List<SessStatus>) {

                        // Each model takes the first status whose uid equals its targetId.
                        // Example: a model with targetId "42" matches the status with uid "42" and
                        // stops searching; models with no match keep their old values.
                        for (model in rongModels) {
                            for (status in sessStatus) {
                                if (model.targetId == status.uid) {
                                    model.onlineStatus = status.onlineStatus
                                    model.userStatus = status.userStatus
                                    break
                                }
                            }
                        }
                        adapterDataChange(AdapterUI(Changer.ALL, -1))
                    }
                })
    }

    /**
     * The success flag from replaceUserInfos is passed back to the queue along with the same
     * batch, so the queue can finish that batch.
     */
    private fun replaceUserInfosOnNewMsg(rongModels: List<RongModel>) {
        Logger.debug(TAG, "加载新的用户信息中......", true)
        replaceUserInfos(rongModels) { newUserInfoQueue.loadFinish(it, rongModels) }
    }

    /* ========================= 更新用户头像 ========================= */

    private fun getUserInfosOnNewMessage(rongModelPos: RongModelPos) {
        // Public groups are family rows: the fid match picks the family slot and every other
        // public group goes to the guest-family slot. Every other conversation waits in the
        // user-info queue.
        val model = rongModelPos.rongModel
        if (model.timConversation?.groupType == "Public") {
            // 更新家族，传的参数为 null 的不更新
            if (UserInfoConfig.getInstance().isFid(rongModelPos.rongModel.timConversation?.groupID)) {
                replaceSquareInfos(rongModelPos, null)
            } else {
                replaceSquareInfos(null, rongModelPos)
            }
        } else {
            // 普通用户
            newUserInfoQueue.enqueue(model)
        }
    }

    /**
     * Either argument may be null, and a null slot is not touched. doOnNext rewrites the models
     * and stored ids, and onNext then updates squares and removes families that no longer exist.
     */
    private fun replaceSquareInfos(family: RongModelPos?, guestFamily: RongModelPos?) {
        squaresInfoUpdater.provide().compose(ResultTransformer())
                .doOnSubscribe { disposables.add(it) }
                .doOnNext { roomFamilyData: RoomFamilyData ->

                    // 更新家族信息
                    family?.let {
                        val info = IMUserInfo().apply {
                            nickname = roomFamilyData.family?.name
                            headPic = roomFamilyData.family?.icon
                        }
                        UserInfoConfig.getInstance().fid = roomFamilyData.family.id.toString()
                        squaresInfoUpdater.setFamilyInfo(info)
                        // The position is looked up again after the update because the list may
                        // have shifted since the RongModelPos was made.
                        it.rongModel.userInfo = info
                        // 更新 ConversationItems 内的数据
                        it.pos = conversationFinder.findIndex(items.items, it.rongModel)
                    }


                    // 更新官方闺蜜信息
                    guestFamily?.let {
                        val info = IMUserInfo().apply {
                            nickname = roomFamilyData.guestFamily?.name
                            headPic = roomFamilyData.guestFamily?.icon
                        }
                        LoveStory.setGuestFid(roomFamilyData.guestFamily.id.toString())
                        squaresInfoUpdater.guestFamily = info
                        it.rongModel.userInfo = info
                        // 更新 ConversationItems 内的数据
                        it.pos = conversationFinder.findIndex(items.items, it.rongModel)
                    }
                }
                .subscribe(object : ErrorHandlingObserver<RoomFamilyData>() {
                    // The plaza room id is copied into UserInfoConfig on every successful reply.
                    override fun onNext(t: RoomFamilyData) {

                        //更新广场数据
                        items.updateSquareInfos(t)
                        UserInfoConfig.getInstance().chatRoomId = t.plaza.onlyOneRoomId
                        // 变成空家族的时候，更新被置顶的家族条数
                        if (t.family?.name == null) {
                            // 清除家族数据，需要判断null
                            family?.let {
                                // A family with a null name is treated as gone. Its SDK
                                // conversation and row are removed, the fid is cleared, and the
                                // family count becomes 1 only if a guest family still has a name.
                                it.rongModel.timConversation?.groupID?.let { groupId ->
                                    timRoomController.deleteConversation(groupId, null)
                                    items.remove(it.rongModel, it.pos)
                                    UserInfoConfig.getInstance().fid = ""
                                    setFamilyConversationSize(
                                            if (t.guestFamily?.name == null) 0
                                            else 1
                                    )
                                }
                            }
                        }



                        // Mirror of the family case for the guest family, which also clears
                        // LoveStory. The count it sets depends on whether the family still has a
                        // name.
                        if (t.guestFamily?.name == null) {
                            // 清除官方闺蜜数据
                            guestFamily?.let {
                                it.rongModel.timConversation?.groupID?.let { groupId ->
                                    timRoomController.deleteConversation(groupId, null)
                                    items.remove(it.rongModel, it.pos)
                                    LoveStory.clear()
                                    setFamilyConversationSize(
                                            if (t.family?.name == null) 0
                                            else 1
                                    )
                                }
                            }


                        }

                        adapterDataChange(AdapterUI(Changer.ALL, -1))
                    }
                })
    }

    /**
     * Answer comes from the handler's unread record, which handleTimConversation and
     * resortConversation keep up to date.
     */
    fun hasUnreadMsgs(): Boolean {
        return conversationHandler.hasUnreadMsg()
    }

    /**
     * block is invoked only with true, and only when the handler's completion callback runs.
     */
    fun ignoreAllUnread(block: ((Boolean) -> Unit)? = null) {
        conversationHandler.ignoreAll { block?.invoke(true) }
    }


    /* ========================= 置顶、取消置顶 ========================= */
    fun setToTop(rongModel: RongModel) {
        // The row is moved only after the handler's request succeeds. A model that is no longer in
        // the list still gets its server state changed but no move or event.
        return conversationHandler.setToTop(rongModel)
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : ErrorHandlingObserver<RongModel>() {
                    override fun onNext(t: RongModel) {

                        val index = conversationFinder.findIndex(items.items, rongModel)
                        if (index < 0) {
                            return
                        }

                        // insertToTop is called inside the log string: it moves the row and
                        // returns the new index, so removing this log would also remove the move.
                        Logger.debug(TAG, "置顶时，从 $index 移除，并添加到 ${items.insertToTop(rongModel, index)} 位置")
                        adapterDataChange(AdapterUI(Changer.ALL, -1))
                        RxBus.getInstance().send(OnConversationSetTopEvent(true))
                    }

                    // Listeners always get an event, with false on failure. A toast appears only
                    // for RongConversationException.
                    override fun onError(e: Throwable) {
                        RxBus.getInstance().send(OnConversationSetTopEvent(false))
                        showHintMsg(e)
                    }
                })
    }

    fun cancelToTop(rongModel: RongModel) {
        return conversationHandler.cancelToTop(rongModel)
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : ErrorHandlingObserver<RongModel>() {
                    override fun onNext(t: RongModel) {
                        val index = conversationFinder.findIndex(items.items, rongModel)
                        if (index < 0) {
                            return
                        }
                        // As with pinning, removeToTop runs inside the log call and returns the
                        // index where the row landed.
                        Logger.debug(TAG, "取消置顶时，从 $index 移除，并添加到 ${items.removeToTop(rongModel, index)} 位置")
                        RxBus.getInstance().send(OnConversationSetTopEvent(true))
                        adapterDataChange(AdapterUI(Changer.ALL, -1))
                    }

                    override fun onError(e: Throwable) {
                        RxBus.getInstance().send(OnConversationSetTopEvent(false))
                        showHintMsg(e)
                    }
                })
    }


    /**
     * Delegates to the handler with no redraw here.
     */
    fun setCLoseFriend(rongModel: RongModel) {
        conversationHandler.setCloseFriend(rongModel, true)

    }

    fun cancelCLoseFriend(rongModel: RongModel) {
        conversationHandler.setCloseFriend(rongModel, false)
    }

    /**
     * Only redraws the row. A negative index from the finder is passed to the adapter as is.
     */
    fun clearUnreadStatus(rongModel: RongModel) {
        val index = conversationFinder.findIndex(items.items, rongModel)
        adapterDataChange(AdapterUI(Changer.CHANGE, index))
    }

    /**
     * Other throwables are shown to the user through no toast here.
     */
    private fun showHintMsg(cause: Throwable?) {
        if (cause is RongConversationException) {
            UiUtils.showToast(cause.errorMsg)
        }
    }

    /**
     * isNoActive deletes only the conversations already loaded in items. Otherwise all SDK
     * conversations are fetched and deleted. block gets true once every per-conversation step has
     * finished, or false on error.
     */
    fun deleteAll(isNoActive: Boolean = false, block: ((Boolean) -> Unit)? = null) {
        var count = 0
        (if (isNoActive)
            Observable.fromIterable(items.items)
                    .filter { it is RongModel && it.timConversation != null }
                    .map { (it as RongModel).timConversation!! }
                    .toList()
                    .toObservable()
        else
            getAllObservable())
                .doOnSubscribe { disposables.add(it) }
                .observeOn(RxSchedulers.io)
                .flatMap {
                    // Records how many conversations were sent for deletion, which the isNoActive
                    // toast reports.
                    count = it.size
                    conversationHandler.deleteAll(it, items)
                }    // 删除 tim 会话
                .doOnNext { // 删除会话对应的数据以及礼物消息
                    // The handler may emit non-conversation values. Only V2TIMConversation
                    // emissions trigger user-info and gift cleanup on the io scheduler.
                    val conversationTargetId = when (it) {
                        is V2TIMConversation -> it.targetId()
                        else -> null
                    }

                    conversationTargetId?.let {
                        userInfosUpdater.delete(conversationTargetId)
                        deleteByTargetId(conversationTargetId)
                    }
                }
                .observeOn(RxSchedulers.ui)
                .doOnNext { // 从会话存在记录中移除
                    // Exist-checker removal runs after the switch to the ui scheduler, apart from
                    // the io cleanup above.
                    val conversationTargetId = when (it) {
                        is V2TIMConversation -> it.targetId()
                        else -> null
                    }
                    conversationTargetId?.let {
                        conversationExistSearcher.remove(conversationTargetId)
                    }
                }
                .map { 0.toByte() }
                .toList()
                .toObservable().compose(ResultTransformer())
                .subscribe(object : EmptyObserver<List<Byte>>() {
                    // toList waits for the whole stream, so this runs once after all deletions.
                    // The local C2C rows are cleared on success and on failure.
                    override fun onNext(t: List<Byte>) {
                        block?.invoke(true)
                        clearC2CData(isNoActive)
                        if (!isNoActive) {
                            RxBus.getInstance().send(OnConversationsChanged())
                        }

                        // The isNoActive path reports the count, and the full delete sends
                        // OnConversationsChanged and a generic toast.
                        if (isNoActive) {
                            UiUtils.showToast(UiUtils.getString(R.string.title_delete, count.toString()))
                        } else {
                            UiUtils.showToastRes(R.string.im_delete_success)
                        }
                        // 删除后 < 20条并且可以继续加载数据则加载
                        loadNext()

                    }

                    override fun onError(e: Throwable) {
                        clearC2CData(isNoActive)
                        block?.invoke(false)
                    }
                })
    }

    /**
     * Example: 12 rows left and completion false triggers the next page. Completion true, or null
     * before the first load, stops it.
     */
    private fun loadNext() {
        if (items.items.size < 20 && isLoadConversationComplete.value == false) {
            load(false)
        }
    }

    /**
     * The fid is cleared even for a C2C conversation removed through this path. The family count
     * shown becomes 0 when guestFid is empty or "0", otherwise 1.
     */
    fun deleteTimFamily(model: RongModel) {
        val timConversation = model.timConversation ?: return
        conversationHandler.deleteConversation(timConversation)
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : ErrorHandlingObserver<Any>() {
                    override fun onNext(t: Any) {
                        // Only C2C deletions show the success toast and drop stored gift effects.
                        if (timConversation.type == V2TIMConversation.V2TIM_C2C) {
                            UiUtils.showToastRes(R.string.im_delete_success)
                            deleteByTargetId(timConversation.userID)
                        }
                        val index = conversationFinder.findIndex(items.items, model)
                        if (index < 0) {
                            return
                        }
                        items.remove(model, index)
                        // Stops early after the SDK delete if the row is not in items, so the fid
                        // and counts stay unchanged.
                        UserInfoConfig.getInstance().fid = ""
                        // 删除家族会话时，重新设置界面上显示的家族条数

                        setFamilyConversationSize(
                                if (UserInfoConfig.getInstance()?.guestFid.isNullOrEmpty() || "0" == UserInfoConfig.getInstance()?.guestFid) 0
                                else 1
                        )
                        conversationExistSearcher.remove(model.targetId)
                        adapterDataChange(AdapterUI(Changer.REMOVE, index))

                    }

                    override fun onError(e: Throwable) {
                        showHintMsg(e)
                    }
                })
    }

    /**
     * arrayList, when given, is searched for the index instead of items.items. The same index is
     * then used both to remove from items and to tell the adapter which row to drop.
     */
    fun delete(rongModel: RongModel, arrayList: ArrayList<Any>?) {
        val timConversation = rongModel.timConversation ?: return
        conversationHandler.delete(rongModel)
                .flatMap { userInfosUpdater.delete(rongModel) }
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : ErrorHandlingObserver<RongModel>() {
                    override fun onNext(t: RongModel) {
                        if (timConversation.type == V2TIMConversation.V2TIM_C2C) {
                            deleteByTargetId(timConversation.targetId())
                        }

                        // A negative index means the model was not found in the searched list, and
                        // the adapter gets a full redraw instead of a single removal.
                        val index = conversationFinder.findIndex(arrayList ?: items.items, rongModel)
                        items.remove(rongModel, index)

                        if (index < 0) {
                            adapterDataChange(AdapterUI(Changer.ALL, -1))
                            return
                        }

                        conversationExistSearcher.remove(timConversation.targetId())
                        adapterDataChange(AdapterUI(Changer.REMOVE, index))

                        // 删除后 < 20条并且可以继续加载数据则加载
                        loadNext()
                    }

                    override fun onError(e: Throwable) {
                        showHintMsg(e)
                    }
                })
    }

    /**
     * Deletes stored gift-effect rows for the target on the io scheduler. The result is ignored.
     */
    fun deleteByTargetId(targetId: String) {
        Logger.debug(TAG, "删除礼物消息" + targetId)
        val voiceGiftDao = AppDatabase.getAppDataBase().giftEffectDao
        voiceGiftDao.deleteByTargetId(targetId).doOnSubscribe { disposables.add(it) }.subscribeOn(Schedulers.io()).subscribe()
    }


    /* ========================= 更新单个条目 ========================= */

    fun forceUpdateUserInfo(rongModel: RongModel) {
        // Refreshes the user info and redraws that model's row once it returns.
        userInfosUpdater.forceUpdate(rongModel).doOnSubscribe { disposables.add(it) }
                .subscribe(object : ErrorHandlingObserver<RongModel>() {
                    override fun onNext(t: RongModel) {
                        val index = conversationFinder.findIndex(items.items, rongModel)
                        Logger.debug(TAG, "点击 index: $index 时更新用户：${rongModel.userInfo?.nickname} 的用户信息，互关：${t.userInfo?.isAttentionTogether}, ${rongModel.userInfo?.isAttentionTogether}")
                        adapterDataChange(AdapterUI(Changer.CHANGE, index))
                    }
                })
    }

    /**
     * If the model is in the list, its displayed fields are copied over in place. If it is not, it
     * is only announced as a new conversation when the intimacy check passes.
     */
    fun resortConversation(copied: RongModel) {
        val index = conversationFinder.findIndex(items.items, copied)
        if (index >= 0 && index <= items.items.size) {
            // Non-RongModel rows and a copy without userInfo are left untouched. Fields are only
            // written when the existing model already has userInfo.
            val tempUserInfoModel = items.items[index] as? RongModel ?: return
            if (copied.userInfo == null) return
            tempUserInfoModel.userInfo?.headPic = copied.userInfo?.headPic
            tempUserInfoModel.userInfo?.nickname = copied.userInfo?.nickname
            tempUserInfoModel.userInfo?.remark = copied.userInfo?.remark
            tempUserInfoModel.userInfo?.sessStatus = copied.userInfo?.sessStatus
            tempUserInfoModel.userStatus = copied.userStatus
            // userStatus 为 3 时在线状态改为离线
            if (copied.userStatus == 3) {
                // A userStatus of 3 forces offline display. Other values leave onlineStatus as it
                // was.
                tempUserInfoModel.onlineStatus = 0
            }
            val targetId = tempUserInfoModel.targetId
            conversationHandler.removeUnreadConversation(targetId)
            adapterDataChange(AdapterUI(Changer.CHANGE, index))
        } else {
            // Missing intimacy counts as 0. The close-friend status is -1 when the user has no
            // database row.
            val intimacy = copied.userInfo?.intimacy ?: 0
            if (IntimacyUpdater.isValid(intimacy, getCloseFriendStatus(copied.userInfo?.uid))) {
                val arrayList = ArrayList<V2TIMConversation>()

                val temp = copied.timConversation!!
                arrayList.add(temp)
                EventBus.getDefault().post(OnTimConversation(arrayList, true))
            }
            return
        }
    }

    /**
     * Empties every row, then forces a full redraw.
     */
    fun clearAllData() {
        items.clearAll()
        adapterDataChange(AdapterUI(Changer.ALL, -1))
    }

    /**
     * isNoActive is passed on so ConversationItems can decide which C2C rows to clear.
     */
    fun clearC2CData(isNoActive: Boolean) {
        items.clearC2C(isNoActive)
        adapterDataChange(AdapterUI(Changer.ALL, -1))
    }

    /**
     * Negative indices are dropped, so block only runs for a found row.
     */
    fun findLatestUnreadConversation(block: (Int) -> Unit) {
        conversationHandler.findLatestUnreadConversation(items.items)
                .compose(ResultTransformer())
                .doOnSubscribe { disposables.add(it) }
                .filter { it >= 0 }
                .doOnNext { block(it) }
                .subscribe(object : EmptyObserver<Any>() {})
    }

    /**
     * Row redraw only; the status itself is already on the model.
     */
    fun updateConversationUndisturbedStatus(rongModel: RongModel) {
        val index = conversationFinder.findIndex(items.items, rongModel)
        adapterDataChange(AdapterUI(Changer.CHANGE, index))
    }

    /**
     * Marks the conversation read in the SDK without touching items or the adapter.
     */
    fun clearTimUnreadStatus(v2TIMConversation: V2TIMConversation) {
        timRoomController.markConversationAsRead(v2TIMConversation)
    }


    /**
     * CompositeDisposable.clear disposes the current subscriptions but leaves the container
     * usable, so later loads still work.
     */
    fun clear() {
        newUserInfoQueue.release()
        disposables.clear()
    }

    companion object {
        private const val TAG = "ConversationListProvider"

        const val unChangedPosition = false
    }


    /* ========================= 接收到新消息，更新会话列表 ========================= */

    fun handleTimConversation(
            conversations: List<V2TIMConversation>,
            isNewAdd: Boolean,
            revokeMsgId: String
    ) {
        // Each conversation is handled on its own: unread bookkeeping, then locating it, choosing
        // its new index and moving or inserting the row.
        conversations.forEach { conversation ->
            // 更新未读会话状态
            if (conversation.unreadCount > 0) {
                conversationHandler.addUnreadConversation(conversation.targetId())
            } else {
                conversationHandler.removeUnreadConversation(conversation.targetId())
            }

            // 列表原本的 index
            val from = items.items.indexOfFirst {
                val timConversation = (it as? RongModel)?.timConversation
                timConversation != null && timConversation.conversationID == conversation.conversationID
            }

            // A new conversation gets a placeholder user whose nickname and uid are both the
            // targetId, until getUserInfosOnNewMessage fills in the real info.
            val model = if (from == -1) {
                RongModel(conversation, IMUserInfo().apply {
                    isHolder = true
                    nickname = conversation.targetId()
                    uid = conversation.targetId()
                })
            } else {
                items.items[from] as RongModel
            }

            // Official and pinned conversations go to the end of the fixed top block. Ordinary
            // ones go after all top rows.
            val isOfficial = conversation.targetId() == RongOfficialConversationProvider.companionType
            val isGroup = "Public" == conversation.groupType

            // 更新的位置  0 ~ x
            val to = if (from != -1 && model.timConversation!!.orderKey == conversation.orderKey) {
                // 本地就存在会话，排序不变
                Logger.error(TAG, "更新的位置 不变 ")
                // An unchanged orderKey keeps the row where it is.
                from
            } else {
                // For a new placeholder this is a no-op, since the model was built from the same
                // conversation.
                model.timConversation = conversation
                when {
                    // 官方消息
                    isOfficial -> {
                        Logger.error(TAG, "是小助手")
                        items.getFixedTopSize()
                    }

                    // 本来就是置顶的会话
                    model.isPinnedOrTop -> {
                        Logger.error(TAG, "是置顶会话")
                        items.getFixedTopSize()
                    }
                    // 普通会话
                    else -> {
                        Logger.error(TAG, "是普通会话")
                        items.getTotalTopSize()
                    }
                }
            }

            Logger.error(TAG, "新位置  $to  旧位置$from ")

            // Branches are checked in order, so a new conversation is handled by -1 even if the
            // computed target is also -1. A changed orderKey that lands on the same index takes
            // the in-place branch.
            when (from) {

                // 在当前查询列表中没有找到对应会话
                -1 -> {
                    // 新加一条未在列表中的会话，需要先设置在线状态为在线！
                    model.onlineStatus = 1
                    // New rows are shown online and recorded in the exist-checker before their
                    // real user info is fetched.
                    Logger.warn(TAG, "新消息来时，未在会话列表中找到与 ${conversation.targetId()} 对应的对话，需要插入到 $to 号位置")
                    if (isOfficial) {
                        // 小助手会话
                        items.insertOfficial(to, model)
                    } else {
                        items.insertNormal(to, model)
                    }
                    // Saving here lets later lookups through the shared checker find the new row.
                    conversationExistSearcher.save(conversation.targetId(), model)
                    adapterDataChange(AdapterUI(Changer.INSERT, to))
                    // 新加的数据，需要更新的昵称
                    getUserInfosOnNewMessage(RongModelPos(model, to, true))

                }

                // 在当前查询列表中 找到了对应的会话，但是在原来的位置，不需要移动
                to -> {
                    // The revoke id is only overwritten when a non-empty one arrives, so an
                    // earlier revoke stays on the model.
                    Logger.error(TAG, "新消息来时，在会话列表中找到了与 ${conversation.targetId()} 对应的对话，需要更新 $to 号位置")
                    model.timConversation = conversation

                    // 有撤回消息 id 时更新，没有则不变
                    if (!TextUtils.isEmpty(revokeMsgId)) {
                        model.revokeMsgId = revokeMsgId
                    }
                    adapterDataChange(AdapterUI(Changer.CHANGE, to))
                }

                // 需要交换位置，会话列表中找到了对应的会话，但是位置变了
                else -> {
                    // Example: an ordinary conversation at from=6 gets a new orderKey while
                    // getTotalTopSize() is 2. It is removed from 6 and inserted at 2, and a full
                    // redraw follows because several rows shifted.
                    Logger.error(TAG, "新消息来时，在会话列表中找到了与 ${conversation.targetId()} 对应的对话，需要先从 $from 号位置删除，再添加到 $to 号位置")
                    items.removeAt(from)
                    model.timConversation = conversation
                    items.insertNormal(to, model)
                    adapterDataChange(AdapterUI(Changer.ALL, -1))
                }
            }
        }
    }

    /**
     * Matches on userInfo.uid. Two null uids compare equal under ==. The found row takes the
     * argument's userInfo and conversation and is returned; otherwise the argument comes back
     * unchanged.
     */
    fun getRongmodel(r: RongModel): RongModel {
        for (item in items.items) {
            if (item is RongModel) {
                if (item.userInfo?.uid == r.userInfo?.uid) {
                    item.userInfo = r.userInfo
                    item.timConversation = r.timConversation
                    return item
                }
            }
        }
        return r
    }

    fun getItemList(): ArrayList<Any> {
        return items.items
    }

    /**
     * Reads the database on the calling thread and returns -1 when the uid has no row.
     */
    fun getCloseFriendStatus(uid: String?): Int {
        val appDatabase = AppDatabase.getAppDataBase()
        val imUserInfo = appDatabase.imUserInfoDao.getByUid(uid)
        if (imUserInfo == null) {
            return -1
        }
        return imUserInfo.isCloseFriend
    }

    /**
     * Same lookup as replaceUserInfos but with no callback. An empty list emits nothing, so no
     * redraw happens.
     */
    private fun getSessStatus(rongModels: List<RongModel>) {
        Observable.just(rongModels)
                .filter { it.isNotEmpty() }
                .flatMap {
                    userInfosUpdater.getSessStatus(rongModels)
                }.compose(ResultTransformer())
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : EmptyObserver<Any>() {
                    override fun onNext(t: Any) {
                        Logger.info(TAG, "替换 RongModel 中的用户信息成功啦，去 notifyDataSetChange")
                        adapterDataChange(AdapterUI(Changer.ALL, -1))
                    }

                    override fun onError(e: Throwable) {
                        Logger.info(TAG, "加载用户信息失败了.... ${e.cause?.message}")
                    }
                })
    }

    /**
     * Only forwards the count to ConversationItems. Callers pick 0 or 1 from whichever families
     * remain.
     */
    fun setFamilyConversationSize(size: Int) {
        items.setFamilyConversationSize(size)
    }
}
