/*
 * Fetches two lists from the shared FriendsRepository and publishes them through LiveData for the
 * screen to observe. The video speed check is guarded by isCheck, so only one such request is
 * pending at a time, and the flag is cleared once a result or an error arrives. Each subscription
 * is added to the inherited disposables as soon as it starts.
 */
package com.zenlemex.chatapp.friends.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.friends.FriendsRepository

class FriendsViewModel : BaseViewModel() {

    // 是否正在校验,防止重复请求
    private var isCheck = false

    val youMayAlsoLikeList = MutableLiveData<MutableList<String>>()


    private var _checkVideoSpeedList = MutableLiveData<CheckVideoSpeedBean>()
    val checkVideoSpeedList: LiveData<CheckVideoSpeedBean> = _checkVideoSpeedList

    fun checkVideoSpeedList() {
        //判断快速视频的情况
        if (isCheck) return
        // Set before subscribing, so a second call made while the first request is pending returns
        // at once without a new request.
        isCheck = true
        val observer = object : ErrorHandlingObserver<CheckVideoSpeedBean>() {
            override fun onNext(t: CheckVideoSpeedBean) {
                isCheck = false
                _checkVideoSpeedList.value = t
            }

            override fun onError(e: Throwable) {
                isCheck = false
            }
        }
        FriendsRepository.getInstance().fetchVideoSpeedCheck()
            .doOnSubscribe {
                disposables.add(it)
            }
            .subscribe(observer)
    }

    fun getCommonHobbiesAvatar() {
        val observer = object : ErrorHandlingObserver<MutableList<String>>() {
            override fun onNext(t: MutableList<String>) {
                youMayAlsoLikeList.value = t
            }

            // The error is dropped without calling super, so youMayAlsoLikeList keeps whatever
            // value it had before.
            override fun onError(e: Throwable) {
                //不处理
            }

        }
        FriendsRepository.getInstance().fetchStringList()
            .doOnSubscribe {
                disposables.add(it)
            }
            .subscribe(observer)
    }

}
