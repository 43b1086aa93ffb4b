/*
 * Keeps the conversation list as one flat `items` list: an optional banner, an optional
 * chat-square entry, then `RongModel` conversations, with official, family and pinned
 * conversations ahead of the normal ones. `officialList`, `toTopList` and `familyConversationSize`
 * are kept beside `items` so that section boundaries can be computed as indexes, such as where
 * pinned entries end. `sortFirstPager` resets those counts for a first page, and `addAll(true, …)`
 * then rebuilds the header entries and appends filtered, de-duplicated conversations. The insert,
 * move and remove methods must be called with indexes into the current `items`, and each keeps the
 * side lists in step.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.bean.BannerModel
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.finder.ConversationExistChecker
import com.gj.rong.conversations.handler.ConversationHandler
import com.gj.rong.room.model.RoomFamilyData
import com.zenlemex.login.model.MFConfig
import com.tencent.imsdk.v2.V2TIMConversation
import tv.zenlemex.core.log.Logger

/**
 * 会话列表数据：广场入口、官方会话、置顶会话、普通会话
 */
open class ConversationItems(private val conversationHandler: ConversationHandler, private val conversationExistChecker: ConversationExistChecker) {
    private val TAG: String = "ConversationItems"
    /**
     * When non-null it occupies index 0 of `items`, and every boundary calculation counts it as
     * one slot.
     */
    var bannerModel: BannerModel? = null
    /**
     * Set to 0–2 by `sortFirstPager` (one each for own family and guest family);
     * `getFamilyTopSize` never raises it past 2, but `setFamilyConversationSize` can set any
     * value.
     */
    private var familyConversationSize = 0 //在家族 的数量
    /**
     * Placed in `items` right after the banner when the chat square is shown; `updateSquareInfos`
     * overwrites that slot.
     */
    private var chatSquare = RoomFamilyData.PlazaInfo()  //聊天室广场
    /**
     * Not added to `items`; its id, icon and name only relabel the matching group conversation in
     * `updateSquareInfos`.
     */
    private var familySquare = RoomFamilyData.FamilyInfo() //我的家族
    private var familySquareTourist = RoomFamilyData.FamilyInfo() //游客模式归属家族
    /**
     * Official conversations counted ahead of pinned ones; `insertOfficial` keeps only one entry.
     */
    private val officialList = ArrayList<V2TIMConversation>()
    /**
     * 所有的Item
     */
    val items = ArrayList<Any>()
    /**
     * Pinned conversations. Only the count sets the pinned block's size in `items`; their order
     * here does not follow `items`.
     */
    private val toTopList = ArrayList<RongModel>()

    /**
     * 占坑位 Top
     */
    fun getSquareSize(): Int {
        val bannerCount = if (bannerModel == null) 0 else 1
        val chatCount = if (isShowChatSquare()) 1 else 0
        var isFamilyShow = isShowFamilySquare()
        // Only banner and chat square take slots; the family square never appears in `items`.
        return bannerCount + chatCount
    }

    /**
     * 家族会话  置顶索引
     * 判断插入的会话是否是家族会话
     */
    fun getFamilyTopSize(v2TIMConversation: V2TIMConversation, isNewAdd: Boolean): Int {
        // A family or guest-family group arriving as a new conversation bumps the count, capped at
        // 2.
        if (isNewAdd && familyConversationSize < 2 && (UserInfoConfig.getInstance().isFid(v2TIMConversation.getGroupID()) || v2TIMConversation.getGroupID() == UserInfoConfig.getInstance().guestFid)) {
            familyConversationSize++
        }
        // Example: banner plus chat square gives 2, and one official gives 3. The own family
        // returns 3; a guest family with `familyConversationSize` 2 returns 3 + 1 = 4, after the
        // own family.
        return getSquareSize() + officialList.size + if (UserInfoConfig.getInstance().isFid(v2TIMConversation.getGroupID())) 0 else familyConversationSize - 1
    }

    /**
     * 固定区 Top
     */
    fun getFixedTopSize(): Int {
        return getSquareSize() + officialList.size
    }

    /**
     * 置顶Top
     */
    fun getTotalTopSize(): Int {
        return getFixedTopSize() + toTopList.size
    }


    /**
     * 置顶的items
     */
    fun getTopItems(): List<RongModel> {
        return toTopList
    }

    /**
     * 所有的Item
     */
    private fun getTotalSize(): Int {
        return items.size
    }

    /**
     * 获取承载首页广场入口的场景  Plaza
     */
    open fun isShowFamilySquare(): Boolean {
        return !AppConfig.getInstance().isCheckMode && MFConfig.getInstance().familyOfMsgList
    }

    /**
     * 获取承载首页广场入口的场景  Chat Plaza
     */
    open fun isShowChatSquare(): Boolean {
        return !AppConfig.getInstance().isCheckMode && MFConfig.getInstance().chatOfMsgList
    }

    /**
     * 可操作的Items
     */
    fun getRongModelItems(): List<RongModel> {
        return try {
            // If the header slots exceed `items.size`, `subList` throws and an empty list is
            // returned instead.
            items.subList(getSquareSize(), getTotalSize()) as List<RongModel>
        } catch (e: Exception) {
            ArrayList()
        }
    }

    /**
     * 是否为置顶会话
     */
    open fun isTopConversation(targetId: String): Boolean {
        var isTopConversation = false
        // Scans the whole list with no early exit; the result is true if any pinned entry matches.
        for (v in toTopList) {
            if (v.targetId.equals(targetId)) {
                isTopConversation = true
            }
        }
        return isTopConversation
    }

    /**
     * 获取非TOP会话
     */
    fun getNormalItems(): List<RongModel> {
        return try {
            // Everything after the header, official and pinned blocks. An out-of-range boundary
            // yields an empty list.
            items.subList(getTotalTopSize(), items.size) as List<RongModel>
        } catch (e: Exception) {
            ArrayList()
        }
    }

    /**
     * 获取第一页的会话   官方会话排在最前
     */
    fun sortFirstPager(official: List<V2TIMConversation>, timFamily: List<V2TIMConversation>
        , timGuestFamily: List<V2TIMConversation>, timConversations: List<V2TIMConversation>): List<V2TIMConversation> {
        officialList.clear()
        officialList.addAll(official)
        toTopList.clear()
        // Pinned entries come only from `timConversations`; pinned official or family
        // conversations are not counted here.
        toTopList.addAll(timConversations.filter { it.isPinned() }.map { RongModel(it, null) })
        // The count follows whether each family list is non-empty, not its length, so it is 0, 1
        // or 2.
        familyConversationSize = if (timFamily.isNotEmpty()) 1 else 0
        familyConversationSize = if (timGuestFamily.isNotEmpty()) familyConversationSize + 1 else familyConversationSize
        conversationHandler.setToTopTotalCount(toTopList.size)
        val list = java.util.ArrayList<V2TIMConversation>()
        list.addAll(official)
        // In check mode the family lists are left out of the returned order, though the count
        // above still includes them.
        if (!AppConfig.getInstance().isCheckMode) {
            list.addAll(timFamily)
            list.addAll(timGuestFamily)
        }
        list.addAll(timConversations)
        return list
    }

    /**
     * 刷新会话列表
     */
    private fun resetData() {
        items.clear()
        // Header entries must be rebuilt first so they sit at the indexes `getSquareSize` assumes.
        bannerModel?.let { items.add(it) }
        if (isShowChatSquare()) {
            items.add(chatSquare)
        }
        if (isShowFamilySquare()) {
            // 家族广场入口不加入列表
        }
    }

    /**
     * 刷新广场数据
     * @param square
     */
    fun updateSquareInfos(square: RoomFamilyData) {
        this.chatSquare = square.plaza
        familySquare = square.family
        familySquareTourist = square.guestFamily
        // Before the first `addAll` there is no header to overwrite, so only the fields are
        // stored.
        if (items.isEmpty()) return
        val bannerCount = if (bannerModel == null) 0 else 1
        if (isShowChatSquare()) {
            // Replaces index 0 or 1, whichever follows the banner, assuming `resetData` put the
            // chat square there.
            items.set(bannerCount, chatSquare)
            if (isShowFamilySquare()) {
                // 家族广场入口不在列表中
            }
        } else if (isShowFamilySquare()) {
            // 家族广场入口不在列表中
        }
        // Group conversations whose target matches the own or guest family take that family's
        // current icon and name, and gain a fresh `IMUserInfo` if they have none.
        items.filter { it is RongModel && it.isGroupChat }.forEach {
            val innerItem = it as RongModel
            if (innerItem.targetId == familySquare.id.toString()) {
                if (innerItem.userInfo == null) {
                    innerItem.userInfo = IMUserInfo()
                }
                innerItem.userInfo?.headPic = familySquare.icon
                innerItem.userInfo?.nickname = familySquare.name
            } else if (innerItem.targetId == familySquareTourist.id.toString()) {
                if (innerItem.userInfo == null) {
                    innerItem.userInfo = IMUserInfo()
                }
                innerItem.userInfo?.headPic = familySquareTourist.icon
                innerItem.userInfo?.nickname = familySquareTourist.name
            }
        }
    }

    /**
     * 新增 contacts 列表
     */
    fun addAll(isRefresh: Boolean, rongModels: List<RongModel>) {
        if (isRefresh) {
            resetData()
            // Clearing the checker lets every incoming conversation count as new again after a
            // refresh.
            conversationExistChecker.clear()
        }
        //处理屏蔽掉的家族类型
        val newData = java.util.ArrayList<RongModel>()
        rongModels.forEachIndexed { _, conversation ->
            var isHideFamilyConversation = false
            // Only group conversations can be hidden; C2C and models without a TIM conversation
            // always pass.
            if (conversation.timConversation != null && V2TIMConversation.V2TIM_GROUP == conversation.timConversation!!.getType()) {
                // The only groups kept are the user's own family (`fid`) and guest family
                // (`guestFid`).
                if (conversation.targetId.equals(UserInfoConfig.getInstance().fid) || conversation.targetId.equals(UserInfoConfig.getInstance().guestFid)) {
                    isHideFamilyConversation = false
                } else {
                    isHideFamilyConversation = true
                }
            }
            if (!isHideFamilyConversation) {
                newData.add(conversation)
            }
        }
        // The filter also records each kept model in the checker, so a repeated target is dropped
        // later in this batch and in later calls.
        val newItems = newData.filter { rongModelsFilter(it) }
        this.items.addAll(newItems)
    }

    /**
     * 判断新插入的会话是否搜重过
     */
    private fun rongModelsFilter(nowAdd: Any): Boolean {
        var isNewConversation = true
        if (nowAdd is RongModel) {
            // Deduplication is by `targetId`; the first model seen for a target wins.
            isNewConversation = conversationExistChecker.isNotExist(nowAdd.targetId)
            if (isNewConversation) {
                //新插入的
                conversationExistChecker.save(nowAdd.targetId, nowAdd)
            }
        }
        return isNewConversation
    }

    /**
     * 新增 contacts
     */
    fun insertNormal(index: Int, rongModel: RongModel) {
        try {
            // An index past the end appends. A negative index throws and is only logged, so
            // nothing is inserted.
            if (index >= items.size) {
                items.add(rongModel)
            } else {
                items.add(index, rongModel)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "添加数据失败  " + e.message)
        }
    }

    /**
     * 新增  官方消息
     */
    fun insertOfficial(newPosition: Int, rongModel: RongModel) {
        // A model without a TIM conversation is ignored entirely, so `items` and `officialList`
        // stay unchanged.
        if (rongModel.timConversation != null) {
            officialList.clear()  //保证只存在一个
            officialList.add(rongModel.timConversation!!)
            insertNormal(newPosition, rongModel)
        }
    }

    /**
     * 移除
     */
    fun removeAt(index: Int) {
        // Throws if `index` is out of range; the side list is only cleared for the official
        // companion entry.
        val removeAt = items[index]
        if (removeAt is RongModel && removeAt.targetId == RongOfficialConversationProvider.companionType) {
            officialList.clear()
        }
        items.removeAt(index)
    }

    /**
     * 移除
     */
    fun remove(rongModel: RongModel) {
        // The official conversation also clears officialList when it is removed from items.
        if (rongModel.targetId == RongOfficialConversationProvider.companionType) {
            officialList.clear()
            items.remove(rongModel)
        } else {
            items.remove(rongModel)
        }
    }

    /**
     * 移动置顶
     */
    fun insertToTop(rongModel: RongModel, oldIndex: Int, newIndex: Int = getFixedTopSize()): Int {
        // Adding the same model twice does not grow the pinned count.
        if (!toTopList.contains(rongModel)) {
            toTopList.add(rongModel)
        }
        //置顶插入到
        items.removeAt(oldIndex)//移除
        if (newIndex < items.size) {
            items.add(newIndex, rongModel)
        } else {
            items.add(rongModel)
        }
        return newIndex
    }

    /**
     * 移除TOP列表
     */
    fun removeToTop(rongModel: RongModel, oldIndex: Int): Int {
        // Removing it first shrinks `getTotalTopSize` by one. Example: fixed top 3 with 2 pinned
        // gives 4, so the item lands first among normal conversations.
        toTopList.remove(rongModel)
        //置顶插入到
        items.removeAt(oldIndex)//移除
        val toTopPosition = getTotalTopSize()
        if (toTopPosition < items.size) {
            items.add(toTopPosition, rongModel)
        } else {
            items.add(rongModel)
        }
        return toTopPosition
    }

    /**
     * 移除TOP会话
     */
    fun remove(rongModel: RongModel, index: Int) {
        // Drops the entry from the pinned list so the pinned count stays in step before the item
        // leaves `items`.
        if (rongModel.isPinnedOrTop) {
            toTopList.remove(rongModel)
        }
        remove(rongModel)
    }

    /**
     * 设置在家族的会话 数量
     */
    fun setFamilyConversationSize(size: Int) {
        // Overrides the count kept by `sortFirstPager` and `getFamilyTopSize`, which shifts every
        // family index.
        Logger.error("YYYYYY", "设置家族区域  " + size)
        this.familyConversationSize = size
    }

    /**
     * 删除所有的C2C会话
     */
    fun clearC2C(isNoActive: Boolean) {
        //清空会话
        val newItems = ArrayList<Any>()
        items.forEach {
            var isNoActiveConversation = false
            if (it is RongModel) {
                // Mode true drops models for which `needsAttention()` is true. Otherwise it drops
                // unpinned models whose conversation type is 1. Header entries are always kept.
                if (isNoActive) {
                    isNoActiveConversation = it.needsAttention()
                } else {
                    if (!it.isPinnedOrTop && 1 == it.timConversation!!.getType()) {
                        isNoActiveConversation = true
                    }
                }
            }
            if (!isNoActiveConversation) {
                newItems.add(it)
            }
        }
        items.clear()
        // `officialList` is emptied only in the second mode.
        if (!isNoActive) {
            officialList.clear()
        }
        items.addAll(newItems)
    }

    /**
     * 删除所有会话
     */
    fun clearAll() {
        // Only `items` is emptied; `officialList`, `toTopList`, `familyConversationSize` and the
        // checker keep their values.
        items.clear()
    }
}
