/*
 * A ViewModel holding three LiveData values. Open state and speed-dating status start from locally
 * cached config, follow RxBus events and, for the open state, the server. Statistics arrive only
 * through fetchStatistics. Each request and bus subscription goes into one CompositeDisposable,
 * which is cleared in onCleared.
 */
package com.zenlemex.chatapp.match

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.model.OnVideoSpeedStatusEvent
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.d.UserRepository
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.StatisticsBean
import com.zenlemex.chatapp.friends.model.VideoDateStatusBean
import io.reactivex.disposables.CompositeDisposable

/**
 * 视频约会设置: whether video dating is open (from the server, kept in UserInfoConfig), the speed
 * dating status, and the statistics of the settings page (task guide, figures, warnings, banners).
 */
class VideoDateSettingViewModel : ViewModel() {

    private val disposables = CompositeDisposable()
    /**
     * Starts from the cached datingStatus, where 1 means open, so the page has a value before
     * loadSettings answers.
     */
    private val videoDateOpen = MutableLiveData<Boolean>(UserInfoConfig.getInstance().datingStatus == 1)
    private val speedDatingStatus = MutableLiveData<Int>(AppLocalConfig.getInstance().videoSpeedStatus)
    private val statisticsData = MutableLiveData<StatisticsBean>()

    init {
        // Any Boolean posted on the RxBus sets the open state.
        disposables.add(RxBus.getInstance().toObservable(Boolean::class.javaObjectType).subscribe {
            videoDateOpen.value = it
        })
        disposables.add(RxBus.getInstance().toObservable(OnVideoSpeedStatusEvent::class.java).subscribe {
            speedDatingStatus.value = it.status
        })
    }

    fun isVideoDateOpen(): LiveData<Boolean> = videoDateOpen

    fun videoSpeedDatingStatus(): LiveData<Int> = speedDatingStatus

    fun statistics(): LiveData<StatisticsBean> = statisticsData

    fun loadSettings() {
        FriendsRepository.getInstance().fetchVideoDateStatus()
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ErrorHandlingObserver<VideoDateStatusBean>() {
                override fun onNext(t: VideoDateStatusBean) {
                    // Writes only on a change. The cached config is updated together with the
                    // LiveData, so both hold the server's status.
                    if (t.status != videoDateOpen.value) {
                        videoDateOpen.value = t.status
                        UserInfoConfig.getInstance().switchVideoDate(t.status)
                    }
                }
            })
    }

    fun fetchStatistics() {
        UserRepository.getInstance().fetchStatistics()
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ErrorHandlingObserver<StatisticsBean>() {
                override fun onNext(t: StatisticsBean) {
                    statisticsData.value = t
                }
            })
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the bus subscriptions and any request still running, so no callback sets a
        // LiveData after the ViewModel is gone.
        disposables.clear()
    }
}
