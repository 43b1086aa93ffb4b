/*
 * Fetches a banner model from the friends repository and publishes it through read-only LiveData,
 * requesting it only while no banner has been delivered. The subscription is kept in a composite
 * disposable that onCleared clears, so a pending request is dropped with the view model.
 */
package com.zenlemex.chatapp.match

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.rong.bean.BannerModel
import com.zenlemex.chatapp.friends.FriendsRepository
import io.reactivex.disposables.CompositeDisposable

class FriendInternalViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private var _bannerList = MutableLiveData<BannerModel>()
    val bannerList: LiveData<BannerModel> = _bannerList

    fun getChatBanner() {

        // After one successful delivery, later calls return here and never refetch.
        if (_bannerList.value != null) {
            return
        }

         FriendsRepository.getInstance().fetchRongInfo()
            .doOnSubscribe {
                // Adding the disposable on subscribe lets onCleared dispose a request that is
                // still running.
                disposables.add(it)
            }
            .subscribe(object : ErrorHandlingObserver<BannerModel>() {
                override fun onNext(bannerModel: BannerModel) {
                    _bannerList.value = bannerModel
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
