/*
 * Sends profile switches and checks to the server and turns the replies into LiveData values,
 * toasts and local config updates. Each action subscribes a new ErrorHandlingObserver to one
 * FriendsRepository call. Only successful replies with code 0 change UserInfoConfig, so a rejected
 * switch leaves the stored setting unchanged. Recommendation loading and the auto call switch do
 * nothing unless AppLocalConfig reports isYounger. Failures of the match check are split by code
 * between the default error handling and the disMatch LiveData.
 */
package com.zenlemex.chatapp.friends.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.QQShare
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.friends.FriendsRepository
import com.llanyu.yll.R
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils

class HomeTopViewModel : ViewModel() {

    private val _isAutoGreetOpened = MutableLiveData<Boolean>()
    val isAutoGreetOpened: LiveData<Boolean> = _isAutoGreetOpened

    private val _recommendUserList = MutableLiveData<MutableList<RecommendUserBean>>()
    /**
     * canMatch receives the whole response when the match check succeeds, and disMatch receives
     * the failure code from onApiFailed, which can be null.
     */
    private val _canMatch = MutableLiveData<ApiResponse>()
    private val _disMatch = MutableLiveData<Int>()
    val recommendUserList: LiveData<MutableList<RecommendUserBean>> = _recommendUserList
    val canMatch: LiveData<ApiResponse> = _canMatch
    val disMatch: LiveData<Int> = _disMatch



    private val friendsRepository: FriendsRepository = FriendsRepository.getInstance()

    fun openOrCloseAutoPickup(open: Boolean) {
        val observer = object : ErrorHandlingObserver<ApiResponse>() {
            override fun onNext(t: ApiResponse) {
                // A reply code of 0 means the server accepted the change. Only then are the toast,
                // UserInfoConfig and isAutoGreetOpened updated. Any other code shows the server
                // message, and the LiveData is left as it was.
                if (0 == t.code) {
                    UiUtils.showToastRes(if (open) R.string.auto_pickup_is_open else R.string.auto_pickup_is_close)
                    UserInfoConfig.getInstance().updateAutoPickupSwitch(open)
                    _isAutoGreetOpened.value = open
                } else {
                    UiUtils.showToast(t.msg)
                }

            }

            override fun onError(e: Throwable) {
                // The base error handling runs first, and then the exception message is toasted as
                // well.
                super.onError(e)
                UiUtils.showToast(e.message)
            }

        }
        friendsRepository.setAutoPickup(open).subscribe(observer)
    }

    fun getRecommendUser() {
        // When isYounger is false, the method returns without making a request. recommendUserList
        // is not updated, and the error path that posts QQShare is not reached either.
        if (!AppLocalConfig.getInstance().isYounger) {
            return
        }
        val observer = object : ErrorHandlingObserver<MutableList<RecommendUserBean>>() {
            override fun onNext(bean: MutableList<RecommendUserBean>) {
                _recommendUserList.value = bean
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                UiUtils.showToast(e.message)
                Logger.info("mmmm","发送下一个事件123")
                // A failed recommend fetch posts QQShare (a NextDialogEvent), so the main
                // screen's dialog queue goes on after every error here.
                EventBus.getDefault().post(QQShare())
            }
        }
        friendsRepository.fetchRecommendUsers().subscribe(observer)
    }

    fun checkCouldBeStartVideo() {
        val observer = object : ErrorHandlingObserver<ApiResponse>() {
            override fun onNext(bean: ApiResponse) {
                _canMatch.value = bean
            }

            override fun onApiFailed(e: ApiException?): Boolean {
                // This is written before the filter below, so disMatch gets every failure code,
                // including the ones whose toast is suppressed. If the exception is null, disMatch
                // is set to null.
                _disMatch.value = e?.code

                // 这些错误码不走默认的错误提示
                val notShowErrorToast = e?.code
                // For the six listed codes, false is returned and the base handler is skipped. For
                // example, 50203 returns false. Any other code, including a null code, goes
                // through super.onApiFailed, and its result is returned.
                return when (notShowErrorToast) {
                    50203, 60003, 50202, 50215, 50214, 50213
                    -> {
                        false
                    }
                    else -> {
                        super.onApiFailed(e)
                    }
                }

            }
        }
        friendsRepository.fetchVerifyResult().subscribe(observer)
    }

    /**
     * 开关自动拨打
     */
    fun switchVideoRecommend(enabled: Boolean) {
        if (!AppLocalConfig.getInstance().isYounger) {
            return
        }
        val observer = object : ErrorHandlingObserver<ApiResponse>() {
            override fun onNext(t: ApiResponse) {
                if (0 == t.code) {
                    // Only reply code 0 changes the stored autoCallStatus. Unlike
                    // openOrCloseAutoPickup, no LiveData is updated here, so observers learn of
                    // the change only through UserInfoConfig.
                    UserInfoConfig.getInstance().autoCallStatus = enabled
                    UiUtils.showToastRes(if (enabled) R.string.video_setting_open_auto_call else R.string.video_setting_close_auto_call)

                } else {
                    UiUtils.showToast(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                UiUtils.showToast(e.message)
            }
        }
        friendsRepository.setVideoRecommend(enabled).subscribe(observer)
    }
}
