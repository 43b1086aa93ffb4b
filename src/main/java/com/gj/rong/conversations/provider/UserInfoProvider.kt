/*
 * Resolves IM user info from two sources, a local database provider and a remote network provider,
 * and writes network results back into the database. Single-uid lookups read the database first
 * and go to the network only when the stored record is a placeholder. List lookups fetch straight
 * from the network on the io scheduler, save the result, and push it into a ReplayRelay that the
 * caller observes. Disposing the returned stream disposes the background subscription. Intimacy,
 * last-message time and delete calls pass directly to the database provider.
 */
package com.gj.rong.conversations.provider

import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.network.EmptyObserver
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.convert
import com.gj.rong.model.SessStatusBean
import com.gj.rong.repository.IMRepository
import com.jakewharton.rxrelay2.ReplayRelay
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicReference
import tv.zenlemex.core.log.Logger

/**
 * user info provider.
 */
class UserInfoProvider : IUserInfoProvider, IUserInfoStore {
    private val db = DBUserInfoProvider()
    private val http = RemoteUserInfoProvider()

    /**
     * The returned record is marked as a placeholder when it already was one or when its infoType
     * is -1, so callers treat both cases alike.
     */
    fun getFromDB(uid: String) =
            db.loadUserInfo(uid).apply {
                // an info type of -1 is treated as a placeholder as well
                isHolder = isHolder || infoType == -1
            }

    /**
     * A placeholder record triggers a network fetch whose result is saved before it is emitted;
     * any other record is emitted unchanged with no network call.
     */
    override fun provide(uid: String): Observable<IMUserInfo> {
        return db.provide(uid).flatMap { userInfo ->
            if (userInfo.isHolder) {
                http.provide(uid).doOnNext {
                    save(it)
                }
            } else {
                Observable.just(userInfo)
            }
        }
    }

    override fun provide(uids: List<String>, needSessStatus: Boolean): Observable<List<IMUserInfo>> {
        // ReplayRelay keeps the emitted list for later subscribers, so a result published on the
        // io thread before the caller subscribes is not lost.
        val publisher = ReplayRelay.create<List<IMUserInfo>>()

        var disposable: Disposable? = null

        // An empty uid list is filtered out here, so no request is made and the relay never emits.
        Observable.just(uids).filter(NonEmptyUidFilter)
                .flatMap { http.provide(it, needSessStatus) }
                .doOnNext {
                    val list = it
                    save(list)
                    Logger.debug(TAG, "从网络加载到了 ${list.size} 条用户信息，保存到了数据库，返回：${list}", true)
                    publisher.accept(list)
                }
                .subscribeOn(RxSchedulers.io)
                .subscribe(object : EmptyObserver<List<IMUserInfo>>() {
                    // Keeping the subscription lets the dispose hook on the returned stream cancel
                    // the in-flight request.
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }
                })

        return publisher.doOnDispose { disposable?.dispose() }
    }

    override fun getSessStatus(uids: List<String>): Observable<List<SessStatusBean>> {
        return IMRepository.getInstance().fetchSessStatus(convert(uids))
    }

    fun provideIntimacyList(offset: Int, pageSize: Int) =db.provideIntimacyList(offset, pageSize)

    fun updateIntimacy(uid: String, intimacy: Int, timeMills: Long) =
            db.updateIntimacy(uid, intimacy, timeMills).subscribeOn(RxSchedulers.io)

    fun provideWithIntimacy(rongModels: List<RongModel>): Observable<List<IMUserInfo>> {
        val publisher = ReplayRelay.create<List<IMUserInfo>>()

        // The subscription is held in an AtomicReference and handed to UserInfoObserver, so the
        // dispose hook below can read it.
        val disposable = AtomicReference<Disposable?>(null)
        // Maps each targetId to its model. If targetIds repeat, the last model wins, while uids
        // keeps every occurrence.
        val intimacyMapping = HashMap<String, RongModel>()
        val uids = ArrayList<String>(rongModels.size)
        rongModels.forEach {
            val targetId = it.targetId
            intimacyMapping[targetId] = it
            uids.add(targetId)
        }
        // The network fetch always requests session status. The flatMap and toList steps regroup
        // the per-user emissions into one list, after IntimacyUpdater has seen each item with the
        // mapping, and only then is the list saved and published.
        Observable.just(uids).filter(NonEmptyTargetFilter)
                .flatMap { http.provide(it, true) }
                .flatMap(UserInfoFlattener)
                .doOnNext(IntimacyUpdater(intimacyMapping))
                .toList().toObservable()
                .doOnNext {
                    val list = it
                    save(list)
                    Logger.debug(TAG, "从网络加载到了 ${list.size} 条用户信息，保存到了数据库，返回：${list}", true)
                    publisher.accept(list)
                }
                .subscribeOn(RxSchedulers.io)
                .subscribe(UserInfoObserver(disposable))

        return publisher.doOnDispose { disposable.get()?.dispose() }
    }

    /**
     * Splits database results into two groups. Non-placeholder records are pushed to the publisher
     * at once, and the uids of placeholders are returned for network loading. For example, with
     * three uids of which one is a placeholder, the publisher gets two records and the result is
     * that one uid.
     */
    private fun loadFromDB(uids: List<String>, publisher: ReplayRelay<List<IMUserInfo>>): Observable<ArrayList<String>> =
            db.provide(uids, true)
                    .map { usersFromDb ->
                        val validList = ArrayList<IMUserInfo>()
                        val invalidList = ArrayList<String>()
                        usersFromDb.forEach {
                            if (it.isHolder) invalidList.add(it.uid)
                            else validList.add(it)
                        }
                        if (validList.isNotEmpty()) {
                            Logger.error(TAG, "从数据库中加载到了 ${validList.size} 条用户信息，优先返回, $validList")
                            publisher.accept(validList)
                        }
                        if (invalidList.isNotEmpty()) {
                            Logger.error(TAG, "还有 ${invalidList.size} 个用户的信息需要从网络加载")
                        }
                        invalidList
                    }

    /**
     * Both save overloads only log and delegate to the database provider. The provide paths call
     * them after every network fetch.
     */
    override fun save(vararg userInfoList: IMUserInfo) {
        Logger.debug(TAG, "将从网络下载的用户信息保存到数据库")
        db.save(*userInfoList)
    }

    override fun save(userInfoList: List<IMUserInfo>) {
        Logger.debug(TAG, "将从网络下载的用户信息保存到数据库")
        db.save(userInfoList)
    }

    override fun delete(userInfo: IMUserInfo) = db.delete(userInfo)

    override fun delete(uid: String) = db.delete(uid)

    fun updateLastMsgTime(uid: String, lastMsgTime: Long) = db.updateLastMsgTime(uid, lastMsgTime)

    /**
     * This skips the database read entirely: it always fetches from the network and overwrites the
     * stored record with the result.
     */
    fun forceUpdate(uid: String): Observable<IMUserInfo> {
        return http.provide(uid).doOnNext {
            save(it)
        }
    }

    companion object {
        const val TAG = "UserInfoProvider"
    }
}
