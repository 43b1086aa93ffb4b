/*
 * Holds the state behind a video-date list screen and its speed-dating switch, exposing it as
 * LiveData fed by network calls and app-wide bus events. The init block subscribes to the bus and
 * to network changes; `refresh` pages the list from the repository, drops users already shown, and
 * accumulates the rest into one list. The speed-dating status moves between 1, 0 and -1: it is
 * changed locally, by events, and by `startMatch`/`stopMatch`, which save a `MatchRelation`
 * through the repository. Every subscription goes into one `CompositeDisposable` that `onCleared`
 * clears.
 */
package com.zenlemex.chatapp.match

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.common.NetWorkChangeManger
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.model.OnVideoSpeedStatusEvent
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.d.VideoDatePrefs
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.model.VideoDateStatusBean
import com.zenlemex.chatapp.match.activity.VideoSpeedDatingActivity
import com.zenlemex.chatapp.match.model.MatchRelation
import com.llanyu.yll.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.UiUtils as UIUtils

class VideoDateViewModel : ViewModel() {

    /**
     * Snapshot of the filter preferences last seen by `isConfigChanged`; they start at false and
     * zero, so the first check reports a change unless the stored preferences also hold those
     * defaults.
     */
    private var isAuth = false
    private var ageMin = 0
    private var ageMax = 0
    private var pid = 0
    private var cid = 0

    /**
     * Next page to request; reset to 0 on pull-to-refresh and advanced only after a page is
     * delivered.
     */
    private var page = 0
    private val disposables = CompositeDisposable()
    private val repository: FriendsRepository = FriendsRepository.getInstance()
    /**
     * User ids already delivered since the last pull-to-refresh, used to drop repeats that appear
     * on later pages.
     */
    private val filter = hashSetOf<String>()
    private val videoDateItems = ArrayList<VideoDateBean>()

    private val mutableVideoDateList = MutableLiveData<List<VideoDateBean>>()
    val videoDateList: LiveData<List<VideoDateBean>>
        get() {
            return mutableVideoDateList
        }

    private val mutableStatus = MutableLiveData<Int>()
    val status: LiveData<Int>
        get() {
            return mutableStatus
        }

    private val mutableIsVideoDateOpen = MutableLiveData<Boolean>()
    val isVideoDateOpen: LiveData<Boolean>
        get() {
            return mutableIsVideoDateOpen
        }

    /**
     * Public and mutable so events, the network observer and the switch can all write it; it
     * starts from the value stored in `AppLocalConfig`, and the code here uses 1, 0 and -1.
     */
    val videoSpeedDatingStatus = MutableLiveData<Int>().apply {
        value = AppLocalConfig.getInstance().videoSpeedStatus
    }

    private val mutableIsLoading = MutableLiveData<Boolean>()

    val isLoading: LiveData<Boolean>
        get() {
            return mutableIsLoading
        }

    init {
        // The open flag starts true only when `datingStatus` is exactly 1.
        val isLogin = UserInfoConfig.getInstance().datingStatus == 1
        mutableIsVideoDateOpen.value = isLogin

        // 视频约会状态改变
        disposables.add(RxBus.getInstance().toObservable(Boolean::class.javaObjectType).subscribe {
            mutableIsVideoDateOpen.value = it
        })

        // 速配状态改变
        disposables.add(RxBus.getInstance().toObservable(MatchRelation::class.java).subscribe {
            // Any `MatchRelation` posted on the bus, including those sent by `stopMatch` and
            // `startMatch` through its notify calls, is reduced to 1 or 0.
            videoSpeedDatingStatus.value = if (it.isOpened()) 1 else 0
        })

        // 速配状态事件，女性状态为 -1 时关闭速配
        disposables.add(RxBus.getInstance().toObservable(OnVideoSpeedStatusEvent::class.java)
                .subscribe { this@VideoDateViewModel.videoSpeedDatingStatus.value = it.status
                    val instance =UserInfoConfig.getInstance()
                    // For a female user, a status of -1 also saves a stop to the server, without a
                    // toast.
                    if(instance.isFemale && it.status == -1){
                        stopMatch(false)
                    }
                })

        // 观察网络变化
        val instance = NetWorkChangeManger.build(UIUtils.getContext())
        disposables.add(
                instance.networkChangeObserve.subscribe { it ->
                    // 只有女性才处理逻辑
                    val instance =UserInfoConfig.getInstance()
                    // Only female users react to network changes.
                    if(!instance.isFemale)return@subscribe

                    // Trace: stored status 1 and an incoming 3 gives -1, both stored and shown; a
                    // later value other than 3 turns that -1 into 0 and saves a stop. Other stored
                    // statuses are left alone.
                    if(it == 3){
                        // 开启了 才处理
                        if(AppLocalConfig.getInstance().videoSpeedStatus == 1){
                            AppLocalConfig.getInstance().videoSpeedStatus = -1
                            this@VideoDateViewModel.videoSpeedDatingStatus.value = -1
                        }
                    }else{
                        // 之前状态为 -1 时，改为未开启
                        if(AppLocalConfig.getInstance().videoSpeedStatus == -1){
                            AppLocalConfig.getInstance().videoSpeedStatus = 0
                            this@VideoDateViewModel.videoSpeedDatingStatus.value = 0
                            // 调用接口，关闭速配
                            stopMatch(false)
                        }
                    }


                }
        )

    }

    /**
     * Returns true at most once per change: on a mismatch it copies the preferences into the
     * snapshot fields, so an immediate second call returns false. Any exception while reading the
     * preferences is swallowed by `runCatching` and ends as false.
     */
    fun isConfigChanged(): Boolean {
        kotlin.runCatching {
            val prefs = VideoDatePrefs.getInstance()
            if (ageMax != prefs.ageMin
                    || ageMin != prefs.ageMax
                    || isAuth != prefs.authenticated
                    || pid != prefs.provinceId
                    || cid != prefs.cityId) {
                ageMax = prefs.ageMin
                ageMin = prefs.ageMax
                isAuth = prefs.authenticated
                pid = prefs.provinceId
                cid = prefs.cityId
                return true
            }
        }
        return false
    }

    fun refresh(pullToRefresh: Boolean, pageSize: Int) {
        // Pull-to-refresh restarts at page 0 and forgets seen ids; loading more reuses the current
        // page, so after two successful loads it asks for page 2.
        val fetchItemObservable = if (pullToRefresh) {
            page = 0
            filter.clear()
            val instance =UserInfoConfig.getInstance()
            // For sex 2 the first page is fetched together with the date status; other users only
            // fetch the list.
            if(instance.sex == 2){
                //女性
                zipStatusAndList(pageSize)
            }else{
                repository.fetchVideoDates(page, pageSize)
            }

        } else {
            repository.fetchVideoDates(page, pageSize)
        }
        fetchItemObservable
                .map {
                    val list = arrayListOf<VideoDateBean>()
                    // Beans with a null uid are dropped, and so is any uid already in `filter`,
                    // including repeats within the same page.
                    it.forEach { bean ->
                        bean.uid?.let { id ->
                            if (!filter.contains(id)) {
                                list.add(bean)
                                filter.add(id)
                            }
                        }
                    }
                    list
                }
                .doOnSubscribe { d ->
                    disposables.add(d)
                }
                .subscribe(object : ErrorHandlingObserver<List<VideoDateBean>>() {

                    override fun onNext(response: List<VideoDateBean>) {
                        // The page counter moves on even when deduplication leaves the page empty.
                        page++
                        if (pullToRefresh) {
                            videoDateItems.clear()
                        }
                        videoDateItems.addAll(response)
                        // The accumulated list is published, so observers get every page since the
                        // last pull-to-refresh.
                        mutableVideoDateList.value = videoDateItems
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // On failure an empty list is published only if nothing was published
                        // before, so observers always get a value.
                        if (mutableVideoDateList.value == null) {
                            mutableVideoDateList.value = arrayListOf()
                        }
                        mutableIsLoading.value = false
                    }
                })
    }

    /**
     * 女生数据处理
     */
    private fun zipStatusAndList(pageSize: Int): Observable<List<VideoDateBean>> = Observable.zip(
            repository.fetchVideoDateStatus(),
            repository.fetchVideoDates(0, pageSize),
            BiFunction<VideoDateStatusBean, List<VideoDateBean>, List<VideoDateBean>> { status, videoDates ->
                if(status.status != mutableIsVideoDateOpen.value){
                    mutableIsVideoDateOpen.value = status.status
                    UserInfoConfig.getInstance().switchVideoDate(status.status)
                }
                videoDates
            }
    )

    fun switchSpeedDating(context: Context) {
        val instance = UserInfoConfig.getInstance()


        // A female user who is not at status 1 opens the speed-dating screen; at status 1 the
        // display switches to 0 at once, before the stop request completes. Other users open the
        // screen with the list currently shown.
        if (instance.isFemale) {
            // 如果不是打开状态，打开速配
            if(videoSpeedDatingStatus.value != 1){
                VideoSpeedDatingActivity.actionStart(context)
            }else{
                // 改变显示，调用接口关闭速配
                videoSpeedDatingStatus.value = 0
                stopMatch(true)
            }

        } else {
            VideoSpeedDatingActivity.actionStart(context, videoDateList.value)
        }

    }

    fun toggleMatch() {
        val instance = UserInfoConfig.getInstance()

        // Does nothing for users who are not female.
        if (instance.isFemale) {
            if (videoSpeedDatingStatus.value != 1) {
                startMatch(true)
            } else {
                stopMatch(true)
            }
        }

    }

    private fun stopMatch(showTips: Boolean) {
        // A default `MatchRelation` is what is saved to stop matching; listeners are told only
        // after the save succeeds, loudly or silently depending on `showTips`.
        val relation = MatchRelation()
        repository.saveMatchInfo(relation)
                .doOnSubscribe { d ->
                    disposables.add(d)
                }
                .subscribe(object : ErrorHandlingObserver<MatchRelation>() {
                    override fun onNext(t: MatchRelation) {
                        if (showTips) {
                            relation.notifyStopped()
                            UIUtils.showToast(UIUtils.getString(R.string.video_speed_dating_has_stoped))
                        } else {
                            relation.notifyStoppedSilently()
                        }
                    }
                })

    }

    private fun startMatch(showTips: Boolean = false) {
        // The relation saved to start matching carries the room id "start"; listeners hear of it
        // only after a successful save.
        val relation = MatchRelation(roomId = "start")
        repository.saveMatchInfo(relation)
                .doOnSubscribe { d ->
                    disposables.add(d)
                }
                .subscribe(object : ErrorHandlingObserver<MatchRelation>() {
                    override fun onNext(t: MatchRelation) {
                        relation.notifyStarted()
                        if (showTips) {
                            UIUtils.showToast(UIUtils.getString(R.string.video_speed_dating_has_opened))
                        }

                    }


                    override fun onApiFailed(e: ApiException): Boolean {
                        // Every API failure code is published to `status` first. The six listed
                        // codes return false and any other code returns true to
                        // `ErrorHandlingObserver`.
                        mutableStatus.value = e.code
                        when (e.code) {
                            50213 -> return false
                            50214 -> return false
                            50215 -> return false
                            50202 -> return false

                            50203 -> return false

                            60003 -> return false

                            else -> return true
                        }
                    }


                })

    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes the bus and network subscriptions as well as any request still
        // running, so no LiveData is written after this.
        disposables.clear()
    }
}
