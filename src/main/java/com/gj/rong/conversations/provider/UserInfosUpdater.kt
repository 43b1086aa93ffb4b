/*
 * Turns IM SDK conversations into RongModel lists for the conversation screens and keeps the
 * attached IMUserInfo records in step with the network and the local database. convert drives each
 * conversation through convertCon and findTimLastMsg2RongModel, sorts by message time, and puts
 * pinned TIM models after the official entries. The other public methods are Rx pipelines over
 * UserInfoProvider that refresh, merge, save or delete user data for models built by convert.
 * saveUserInfoAndIntimacyToDB writes intimacy and message time on the io scheduler when a new
 * message arrives.
 */
package com.gj.rong.conversations.provider

import android.text.TextUtils
import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.EmptyObserver
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.RongModelPos
import com.gj.rong.conversations.RongModels
import com.gj.rong.conversations.convert2MessageContent
import com.gj.rong.conversations.handler.ConversationHandler
import com.gj.rong.conversations.targetId
import com.gj.rong.intimacy2.getIntimacy
import com.gj.rong.rongTim.MessageContent
import com.gj.rong.utils.ChatViewUtils
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage
import io.reactivex.Observable
import io.reactivex.processors.ReplayProcessor
import java.util.concurrent.atomic.AtomicReference

/**
 * The optional handler tracks unread conversations and says which target ids already exist; every
 * call on it is null-safe, so without a handler those steps are skipped.
 */
class UserInfosUpdater(private val conversationHandler: ConversationHandler? = null) {

    /**
     * Network and database access for user info; most pipelines below delegate to it.
     */
    private val userInfoProvider: UserInfoProvider = UserInfoProvider()
    /**
     * Used only when a new message arrives, to read the stored record and write intimacy straight
     * to the database.
     */
    private val db: DBUserInfoProvider = DBUserInfoProvider()
    private var count = 0

    companion object {
        private const val TAG = "UserInfosUpdater"
    }

    fun convert(conversations: List<Any>, familyInfo: IMUserInfo?, guestFamilyInfo: IMUserInfo?, isRefresh: Boolean = true, isFromIntimacy: Boolean = false): Observable<RongModels> {
        count = 0

        // The chain below is subscribed right away, so the work starts when convert is called; the
        // ReplayProcessor keeps the result for a subscriber who arrives after it is emitted.
        val trans = ReplayProcessor.create<RongModels>()
        // 排序后的会话
        val rongModels = arrayListOf<RongModel>()
        // tim 置头会话
        val timModels = arrayListOf<RongModel>()
        val unknownModels = arrayListOf<RongModel>()
        val intimacyModels = arrayListOf<RongModel>()
        // The dispatcher can set these while it routes each model; they are read only once, in
        // doOnComplete.
        val holderFamilyModel = AtomicReference<RongModelPos?>(null)
        val guestFamilyModel = AtomicReference<RongModelPos?>(null)
        Observable.fromIterable(conversations)
                .filter {
                    // On refresh every conversation passes; otherwise one is kept only if its
                    // target id is non-empty and the checker does not report it as existing, so a
                    // null handler or checker keeps it.
                    var flag = true
                    if (!isRefresh) {

                        if (!TextUtils.isEmpty(it.getTargetId())) {

                            if (conversationHandler?.getConversationExistChecker()?.isNotExist(it.getTargetId()) == false) {
                                flag = false
                            }
                        } else {
                            flag = false
                        }
                    }
                    flag
                }
                .flatMap { convertCon(it, familyInfo, guestFamilyInfo, isFromIntimacy) }
                .filter(TimConversationFilter)
                .doOnNext(ConversationDispatcher(rongModels, isFromIntimacy, timModels, unknownModels, intimacyModels, holderFamilyModel, guestFamilyModel))
                .doOnComplete {
                    //原有排序
                    sessionOrdering(rongModels)
                    //tim 头部置顶
                    if (timModels.isNotEmpty()) {
                        // Pinned TIM models are sorted on their own and then inserted as one
                        // block.
                        timModels.sortWith(TimComparator)
                        // Counts every official companion model in the list, and the TIM block
                        // goes in at that index; with one official entry and three others, the
                        // block lands at index 1.
                        var count = 0
                        for (rongModel in rongModels) {
                            if (rongModel.targetId == RongOfficialConversationProvider.companionType) {
                                count++
                                continue
                            }
                            TextUtils.isEmpty(rongModel.timConversation?.userID)
                        }
                        rongModels.addAll(count, timModels)
                    }
                    // Emitted once, after every conversation has been dispatched, so subscribers
                    // get a single complete snapshot.
                    trans.onNext(RongModels(rongModels, unknownModels, holderFamilyModel.get(), guestFamilyModel.get(), intimacyModels))
                    trans.onComplete()
                }
                .subscribe()
        return trans.toObservable()
    }

    // 按时间排序，官方会话和没有消息时间的会话保持原来的位置
    private fun sessionOrdering(rongModels: ArrayList<RongModel>) {

        if (rongModels.isEmpty()) {
            return
        }

        // Maps each original index to the model that must stay at that index, in ascending index
        // order.
        val removeList = linkedMapOf<Int, RongModel>()
        // 取出co官方
        // 默认会话排序
        for (i in rongModels.indices) {
            val it = rongModels[i]
            if (it.targetId == RongOfficialConversationProvider.companionType) {
                removeList.put(i, it)
            } else {
                TextUtils.isEmpty(it.timConversation?.userID)
                if (it.lastMessageTime == 0L) {
                    removeList.put(i, it)
                }
            }
        }
        // Removal is by object, after the scan, so the indexes in removeList still refer to the
        // unsorted list.
        for (index in removeList.keys) {
            rongModels.remove(removeList[index])
        }
        // Only models with a message time that are not official are sorted.
        rongModels.sortWith(ConversationTimeDescComparator)
        // 重新放入指定的位置
        for (index in removeList.keys) {
            if (index < rongModels.size) {
                rongModels.add(index, removeList[index]!!)
            } else {
                rongModels.add(removeList[index]!!)
            }
        }

    }

    fun convertCon(conversation: Any, familyInfo: IMUserInfo?, guestFamilyInfo: IMUserInfo?, isFromIntimacy: Boolean = false): Observable<RongModel> {

        val trans = ReplayProcessor.create<RongModel>()
        // Only a V2TIMConversation is converted; for any other object the returned observable
        // emits nothing.
        if (conversation is V2TIMConversation) {
            val targetId = conversation.targetId()
            Observable.just(conversation).flatMap { findTimLastMsg2RongModel(it, familyInfo, guestFamilyInfo, isFromIntimacy) }.doOnNext {
                // 把有未读消息的会话添加到Handler里面
                if (it.unreadCount > 0) {
                    conversationHandler?.addUnreadConversation(targetId)
                }
            }.subscribe(ConvertConObserver(trans))
        }

        return trans.toObservable()
    }

    // 通过亲密度兑换信息
    fun convertForIntimacy(originRongModels: List<RongModel>): RongModels {

        val intimacyModels = arrayListOf<RongModel>()
        // Models without a TIM conversation are left as they are and are not added to the holder
        // list.
        originRongModels.forEach { rongModel ->
            val conversation = rongModel.timConversation ?: return@forEach
            // The stored record replaces the model's user info but keeps the in-memory intimacy
            // and message time; the model's current userInfo must not be null.
            val userInfo = userInfoProvider.getFromDB(conversation.targetId())
            userInfo.intimacy = rongModel.userInfo!!.intimacy
            userInfo.lastMsgTimeMills = rongModel.userInfo!!.lastMsgTimeMills
            rongModel.userInfo = userInfo
            //亲密榜
            if (userInfo.isHolder) {
                intimacyModels.add(rongModel)
            }
            // 亲密榜红点
            if (rongModel.unreadCount > 0) {
                conversationHandler?.addUnreadConversation(conversation.targetId())
            }
        }
        // Returns the full input list with the holder subset and no family models.
        return RongModels(originRongModels, intimacyModels, null, null)
    }

    fun update(rongModels: List<RongModel>): Observable<List<RongModel>> {
        return Observable.just(rongModels)
                .flatMap { userInfoProvider.provideWithIntimacy(rongModels) }
                .map(UserInfoMapBuilder)
                .doOnNext(UserInfoMerger(rongModels))
                .map(ConstantConversationListMapper(rongModels))
    }

    fun getSessStatus(rongModels: List<RongModel>): Observable<List<RongModel>> {
        return Observable.just(rongModels)
                .flatMap { userInfoProvider.getSessStatus(rongModels.map { it.targetId }) }
                .doOnNext(SessStatusUpdater(rongModels))
                .map(SessStatusListMapper(rongModels))
    }

    fun save(rongModel: List<RongModel>): Observable<List<RongModel>> {
        // The list is built eagerly on the caller's thread, before subscribeOn, so a model with
        // null userInfo throws there; only the database write runs on io.
        return Observable.just(rongModel.map { it.userInfo!! })
                .subscribeOn(RxSchedulers.io)
                .doOnNext { userInfoProvider.save(it) }
                .map(UserInfoListMapper(rongModel))
    }

    fun provide(rongModel: RongModel): Observable<IMUserInfo> {
        return userInfoProvider.provide(rongModel.targetId)
    }

    fun forceUpdate(rongModel: RongModel): Observable<RongModel> {
        return userInfoProvider.forceUpdate(rongModel.targetId)
                .doOnNext(UserInfoAttacher(rongModel))
                .map(ConstantModelMapper(rongModel))
    }

    fun delete(rongModel: RongModel): Observable<RongModel> {
        return Observable.just(rongModel)
                .doOnNext { userInfoProvider.delete(it.userInfo ?: return@doOnNext) }
    }

    fun delete(uid: String) {
        userInfoProvider.delete(uid)
    }

    fun loadIntimacyList(offset: Int, pageSize: Int): Observable<List<IMUserInfo>> {
        return userInfoProvider.provideIntimacyList(offset, pageSize)
    }

    fun saveUserInfoAndIntimacyToDB(message: Any, intimacy: Int) {
        // Anything that is not a V2TIMMessage gets an empty uid and a null content, so the guard
        // below skips it.
        val receivedMessageUid = AtomicReference<String?>(if (message is V2TIMMessage) message.userID else "")
        val messageContent: MessageContent? = if (message is V2TIMMessage) convert2MessageContent(message) else null
        // SDK timestamps are in seconds; 12 s becomes 12000 ms to match lastMsgTimeMills.
        val receivedMessageTimeMills = AtomicReference<Long?>(if (message is V2TIMMessage) message.timestamp * 1000 else 0L)
        // 利用消息，更新亲密度、更新消息时间
        if (!TextUtils.isEmpty(receivedMessageUid.get()) && messageContent != null) {

            Observable.just(message)
                    .map(HolderUserInfoFactory(intimacy, receivedMessageUid, receivedMessageTimeMills))
                    .doOnNext {
                        val holderUserInfo = db.loadUserInfo(it.uid)
                        // A holder's record is saved in full; any other record has only its
                        // intimacy and message time updated.
                        if (holderUserInfo.isHolder) {
                            db.save(it)
                        } else {
                            val rows = db.updateIntimacyImmediately(it.uid, it.intimacy, it.lastMsgTimeMills)
                            com.orhanobut.logger.Logger.d("收到新消息时，更新数据库, rows : $rows")
                        }
                    }
                    .subscribeOn(RxSchedulers.io)
                    .subscribe(EmptyObserver())
        }
    }

    private fun findTimLastMsg2RongModel(conversation: V2TIMConversation, familyInfo: IMUserInfo?, guestFamilyInfo: IMUserInfo?, isFromIntimacy: Boolean = false): Observable<RongModel> {

        val trans = ReplayProcessor.create<RongModel>()
        val targetId = conversation.targetId()
        // One-to-one chats get user info from the database; group chats get the family info passed
        // in.
        if (conversation.type == V2TIMConversation.V2TIM_C2C) {
            val userInfo = userInfoProvider.getFromDB(targetId)
            val rongModel = RongModel(conversation, userInfo)
            val conversationType = ChatViewUtils.getConversationType(targetId)
            // On the intimacy path the values already on the model are kept, so they are not
            // recomputed here.
            if (!isFromIntimacy) {
                val lastMessage = conversation.lastMessage
                if(lastMessage != null) {
                    // Intimacy and message time come from the last message, so a conversation
                    // without one keeps its stored values.
                    val intimacy = getIntimacy(convert2MessageContent(lastMessage), conversation.targetId())
                    userInfo.intimacy = intimacy
                    userInfo.lastMsgTimeMills = lastMessage.timestamp * 1000
                }
            }
            trans.onNext(rongModel)
            trans.onComplete()
        } else {
            // A group whose id matches the current user's fid is the user's own family; any other
            // group gets the guest family info.
            trans.onNext(RongModel(conversation, if (conversation.groupID == UserInfoConfig.getInstance().fid) familyInfo else guestFamilyInfo))
            trans.onComplete()
        }
        return trans.toObservable()
    }

    /**
     * A non-TIM object yields an empty id, which the filter in convert drops when not refreshing.
     */
    private fun Any.getTargetId() = if (this is V2TIMConversation) {
        targetId()
    } else {
        ""
    }

}
