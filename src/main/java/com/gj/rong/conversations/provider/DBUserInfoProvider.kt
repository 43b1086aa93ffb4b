/*
 * Reads and writes cached IM user records through the DAO from AppDatabase, returning RxJava
 * Observables or plain results. A uid lookup that finds no row, or a row with an empty nickname,
 * returns a placeholder marked as holder, so lookups never return null. Intimacy pages are
 * filtered by the configured intimacy set. Saving a batch first copies locally kept fields from
 * the stored rows into the incoming objects, then inserts the list.
 */
package com.gj.rong.conversations.provider

import android.text.TextUtils
import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.db.dao.IMUserInfoDao
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.network.EmptyObserver
import com.gj.rong.fragment.RongConversationFragment
import com.zenlemex.login.model.MFConfig
import io.reactivex.Observable
import io.reactivex.functions.Function
import tv.zenlemex.core.log.Logger

internal class DBUserInfoProvider : IUserInfoProvider, IUserInfoStore {

    /**
     * The getter runs again on every access, so each call uses whatever
     * AppDatabase.getAppDataBase() returns at that moment.
     */
    private val userInfoDao: IMUserInfoDao
        get() = AppDatabase.getAppDataBase().imUserInfoDao

    override fun provide(uid: String): Observable<IMUserInfo> {
        // fromCallable delays the DAO read until subscription, so the subscriber's scheduler
        // decides which thread it runs on.
        return Observable.fromCallable {
            val userInfo = loadUserInfo(uid)
            // A record also counts as a holder when infoType is -1; placeholders built by
            // loadUserInfo already have isHolder set to true.
            userInfo.isHolder = userInfo.isHolder || userInfo.infoType == -1
            return@fromCallable userInfo
        }
    }

    fun loadUserInfo(uid: String): IMUserInfo {
        var userInfo: IMUserInfo? = userInfoDao.getByUid(uid)
        // An empty nickname is treated like a missing row; for example, uid "42" with no usable
        // row gives a holder whose nickname is "42".
        if (userInfo == null || TextUtils.isEmpty(userInfo.nickname)) {
            userInfo = IMUserInfo()
            userInfo.isHolder = true
            userInfo.uid = uid
            userInfo.nickname = uid
            Logger.warn(TAG, "从数据库未加载到用户信息：$uid", true)
        }
        return userInfo

    }

    /**
     * Each uid becomes its own inner Observable and is resolved through provide, then toList
     * collects every result into one list, emitted once.
     */
    fun provideUserInfos(uids: MutableList<String>, needSessStatus: Boolean): Observable<List<IMUserInfo>> {
        return Observable.fromIterable(uids)
                .flatMap(UidToObservableMapper())
                .flatMap { uid -> provide(uid) }
                .toList()
                .toObservable()
    }

    override fun getSessStatus(uids: MutableList<String>): Observable<*>? {
        return Observable.empty<Any>()
    }

    internal class UidToObservableMapper : Function<String, Observable<String>> {
        override fun apply(uid: String): Observable<String> {
            return Observable.just(uid)
        }
    }

    fun provideIntimacyList(offset: Int, pageSize: Int): Observable<List<IMUserInfo>> {
        // Observable.just runs the page query as soon as this method is called, not when the
        // Observable is subscribed.
        return Observable.just(
                userInfoDao.getRecentPage(
                        MFConfig.getInstance().intimacySet
                        , 1
                        , offset
                        , pageSize
                )
        )
    }

    fun loadNeedUpdateIntimacyList(offset: Int, pageSize: Int): Observable<List<IMUserInfo>> {
        return Observable.just(
                userInfoDao.getRecentPageBefore(
                        MFConfig.getInstance().intimacySet
                        , 1
                        , offset
                        , pageSize
                        , System.currentTimeMillis() - UPDATE_TIME_PASSED_MILLS
                )
        )

    }

    fun updateIntimacy(uid: String, intimacy: Int, timeMills: Long): Observable<Int> {
        return Observable.just(
                userInfoDao.updateIntimacyAndLastMsgTime(uid, intimacy, timeMills)
        )
    }

    /**
     * This does the same write as updateIntimacy, but returns the DAO's Int result directly on the
     * calling thread.
     */
    fun updateIntimacyImmediately(uid: String, intimacy: Int, timeMills: Long): Int {
        return userInfoDao.updateIntimacyAndLastMsgTime(uid, intimacy, timeMills)
    }

    fun updateLastMsgTime(uid: String, lastPushTime: Long) {
        // The update runs here on the calling thread; the EmptyObserver subscription only consumes
        // the resulting Int.
        Observable.just( userInfoDao.updateLastMsgTime(uid,lastPushTime)
        ).subscribe(EmptyObserver<Int>())
    }

    override fun save(vararg userInfoList: IMUserInfo) {
        userInfoDao.insertUserInfos(*userInfoList)
    }

    fun saveList(userInfoList: MutableList<IMUserInfo>) {
        // Only the entry for the open conversation gets the in-memory intimacy, when it is
        // non-zero, and the stored isSend flag.
        if (!TextUtils.isEmpty(RongConversationFragment.currentConversationId)) {
            userInfoList
                    .firstOrNull { it.uid == RongConversationFragment.currentConversationId }
                    ?.apply {
                        if (RongConversationFragment.currentIntimacy != 0)
                            isShowIntimacy = RongConversationFragment.currentIntimacy
                        val info = AppDatabase.getAppDataBase().imUserInfoDao?.getByUid(uid)
                        info?.let { isSend = it.isSend }
                    }
        }

        // 保留数据库中已有的本地字段
        userInfoList.forEach {user ->
            AppDatabase.getAppDataBase().imUserInfoDao?.getByUid(user.uid)?.apply {
                user.isCloseFriend = isCloseFriend
                user.revokeMsgIdOther = revokeMsgIdOther
                user.revokeMsgIdMe = revokeMsgIdMe
                // sessStatus is carried over only when the stored value is 1; any other stored
                // value lets the incoming value stay.
                if (sessStatus == 1) {
                    user.sessStatus = sessStatus
                }
            }
        }

        // This runs after the copying above, so the inserted rows keep the stored local fields
        // instead of the incoming values.
        userInfoDao.insertUserInfoList(userInfoList)
    }

    override fun delete(userInfo: IMUserInfo) {
        Logger.debug(TAG, "从数据库中删除 ${userInfo.nickname} 的用户信息", true)
        userInfoDao.deleteByUid(userInfo.uid)
    }

    fun deleteByUid(uid: String) {
        Logger.debug(TAG, "从数据库中删除 $uid 的用户信息", true)
        userInfoDao.deleteByUid(uid)
    }

    // The provider and store interfaces under their own names.
    override fun provide(uids: List<String>, needSessStatus: Boolean): Observable<List<IMUserInfo>> =
            provideUserInfos(uids.toMutableList(), needSessStatus)

    override fun save(userInfoList: List<IMUserInfo>) = saveList(userInfoList.toMutableList())

    override fun delete(uid: String) = deleteByUid(uid)

    companion object {
        private const val TAG = "DBUserInfoProvider"
        // The product, 259,200,000, fits in Int before toLong widens it.
        private const val UPDATE_TIME_PASSED_MILLS = (3 * 24 * 60 * 60 * 1000).toLong()
    }
}
