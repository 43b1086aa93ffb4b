/*
 * Refreshes users' intimacy values from the server, both for a list of conversations and, at most
 * once per calendar day, for locally stored users fetched page by page. The daily run is a loop.
 * realUpdateIntimacy loads a page, fetches fresh values, appends them to updatedIntimacyList and
 * signals publisher. The subscriber then either loads the next page or, once today is stamped or
 * 100 users are gathered, saves everything and signals updatedIntimacyCompletedPublisher.
 * updatedCount is the next page's offset and advances before the server call, so a failed page is
 * skipped rather than retried.
 */
package com.gj.rong.intimacy

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.orhanobut.logger.Logger
import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.utils.DateUtils
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.provider.DBUserInfoProvider
import com.zenlemex.login.model.MFConfig
import com.jakewharton.rxrelay2.PublishRelay
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import tv.zenlemex.core.network.exception.NetworkException

class IntimacyUpdater {
    private val db = DBUserInfoProvider()
    private val http = HttpIntimacyProvider()

    private val updatedIntimacyList = arrayListOf<IMUserInfo>()
    private var updatedCount = 0
    private val publisher = PublishRelay.create<Boolean>()

    /**
     * Fetches intimacy only for conversations with a timConversation and logs those reaching the
     * threshold, yet always emits the input list unchanged; toList waits for http.provide to
     * complete, and a server error ends the stream with that error.
     */
    fun update(rongModels: List<RongModel>): Observable<List<RongModel>> {
        Logger.t(TAG).i("没有热度会话条数 ---> ${rongModels.size}")
        return Observable.fromCallable {
            rongModels.filter {
                it.timConversation != null
            }.map {
                it.targetId
            }
        }.flatMap {
            http.provide(it)
        }.flatMap {
            Observable.fromIterable(it)
        }.filter {
            isValid(it.intimacy, -1)
        }.toList().toObservable()
                .map {
                    it.map { userInfo ->
                        userInfo.uid
                    }.toTypedArray()
                }.doOnNext {
                    Logger.t(TAG).i("命中拉取热度个数 ---> ${it.size}")
                    val matched = rongModels.filter { rongModel ->
                        it.contains(rongModel.targetId)
                    }
                    Logger.t(TAG).i("开始更新热度的会话更新视图，会话个数 ---> ${matched.size}")
                    matched.forEach { rongModel ->
                        Logger.t(TAG).i(rongModel.toString())
                    }
                }
                .map {
                    rongModels
                }
    }

    @SuppressLint("CheckResult")
    fun updateIntimacyList(ower: LifecycleOwner) {

        // 今天是否更新过热度值，若当天未拉取过热度更新，则拉取一次热度
        if (DateUtils.isToday(AppLocalConfig.getInstance().getIntimacyUpdateTime())) {
            Logger.t(TAG).d("今天已经更新过热值了")
            return
        }
        // Every signal re-checks the stopping condition without reading the Boolean, so a failed
        // page (false) still moves on to the next page unless the date was stamped; the
        // subscription is disposed at the owner's ON_DESTROY.
        publisher.subscribeOn(RxSchedulers.io)
                .doOnNext {
                    Logger.t(TAG).i("订阅 -->  开始更新亲密列表")
                }
                .`as`(AutoDispose.autoDisposable<Boolean>(AndroidLifecycleScopeProvider.from(ower, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    Logger.t(TAG).d("onNext -->  尝试加载下一页 当前已更新${updatedIntimacyList.size}条")
                    if (DateUtils.isToday(AppLocalConfig.getInstance().getIntimacyUpdateTime()) || updatedIntimacyList.size >= UPDATE_TOTAL) {
                        Logger.t(TAG).i("更新完成，保存数据库 共更新 --> ${updatedIntimacyList.size}条")
                        Logger.t(TAG).i(updatedIntimacyList.toString())
                        db.saveList(updatedIntimacyList)

                        updatedIntimacyCompletedPublisher.accept(true)
                    } else {
                        realUpdateIntimacy()
                    }
                }

        // Runs after subscribing because a PublishRelay does not replay, so an earlier signal
        // would be lost.
        realUpdateIntimacy()
    }

    private fun realUpdateIntimacy() {
        db.loadNeedUpdateIntimacyList(updatedCount, PAGE_SIZE)
                .doOnNext {
                    updatedCount += it.size
                    Logger.t(TAG).d("开始更新第${updatedCount / PAGE_SIZE}页，本次${it.size}条")
                    // Example: with 45 pending users, pages hold 20, 20 and 5; after the third,
                    // updatedCount is 45 and 5 < 20, so today is stamped and the next signal saves
                    // all 45. With more users, the stamp comes at updatedCount 100, after five
                    // full pages.
                    if (it.size < PAGE_SIZE || updatedCount >= UPDATE_TOTAL) {
                        AppLocalConfig.getInstance().setIntimacyUpdateTime(System.currentTimeMillis())
                    }
                }.filter {
                    // An empty page is dropped here, so no server call follows it; the publisher
                    // is signalled so the date stamped above ends the loop and saves the list.
                    if (it.isEmpty()) {
                        publisher.accept(true)
                    }
                    it.isNotEmpty()
                }.flatMap {
                    Logger.t(TAG).d("从服务器加载... ${it.size}条")
                    loadIntimacyListFromServer(it)
                }.doOnNext {
                    Logger.t(TAG).d("待保存数据库... ${it.size}条")
                    updatedIntimacyList.addAll(it)
                }
                .observeOn(RxSchedulers.io)
                .doOnNext {
                    Logger.t(TAG).d("成功 ${it.size}条 通知更新下一页...")
                    publisher.accept(true)
                }
                .doOnError {
                    Logger.t(TAG).d("失败 通知保存已更新数据...")
                    // Only code 60001 stamps the date and so ends the loop on the next signal; any
                    // other error lets it continue with the following page.
                    if (it is NetworkException && it.code == 60001) {
                        AppLocalConfig.getInstance().setIntimacyUpdateTime(System.currentTimeMillis())
                    }
                    publisher.accept(false)
                }
                .subscribe()
    }

    /**
     * Writes the server's intimacy onto the given objects in place and returns that same list;
     * users missing from the response keep their old value, and for a repeated uid in the response
     * the last entry wins.
     */
    private fun loadIntimacyListFromServer(userInfos: List<IMUserInfo>): Observable<List<IMUserInfo>> {
        return http.provide(userInfos.map {
            it.uid
        }).map {
            it.associateBy {
                it.uid
            }
        }.map {
            userInfos.forEach { u ->
                it[u.uid]?.let {
                    u.intimacy = it.intimacy
                }
            }
            userInfos
        }
    }


    companion object {
        private const val TAG = "IntimacyUpdater"

        // 分页大小
        private const val PAGE_SIZE = 20

        // 全量拉取热度，最大数量
        private const val UPDATE_TOTAL = 100

        /**
         * 是否有效的阈值。isCloseFriend 为 1 时始终有效；为 -1 时好感度需不低于 [MFConfig] 中配置的阈值。
         * @param intimacy 好感度（热度）
         */
        @JvmStatic
        fun isValid(intimacy: Int, isCloseFriend: Int): Boolean {
            // && binds before ||, so any isCloseFriend other than 1 or -1 gives false; with a
            // threshold of 10, (12, -1) and (5, 1) are valid but (5, -1) is not.
            return intimacy >= MFConfig.getInstance().intimacySet && isCloseFriend == -1 || isCloseFriend == 1
        }

        /**
         * Shared by all instances; it emits true after each save, and subscribers only receive
         * signals sent after they subscribe.
         */
        val updatedIntimacyCompletedPublisher = PublishRelay.create<Boolean>()
    }
}
