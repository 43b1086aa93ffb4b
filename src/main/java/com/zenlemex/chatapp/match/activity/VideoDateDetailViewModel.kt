/*
 * Loads a user's gallery through FriendsRepository and turns the response into one list. A video
 * entry, if there is one, comes first, followed by one image entry per gallery URL. The user's
 * online status is written to status while the response is mapped. The finished list is then
 * published through galleryInfo.
 */
package com.zenlemex.chatapp.match.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.GalleryBean

class VideoDateDetailViewModel : ViewModel() {

    val status = MutableLiveData<Int>()

    /** The user whose gallery the page shows. */
    var uid: String? = null

    private val _galleryInfo : MutableLiveData<List<GalleryBean>> = MutableLiveData()
    val galleryInfo : LiveData<List<GalleryBean>> = _galleryInfo

    fun getGalleryInfoBean(toUid: String) {
        FriendsRepository.getInstance().fetchGalleryInfo(toUid).map { galleryInfoBean->
            status.value = galleryInfoBean.onlineStatus
            // A null gallery gives an empty mutable list, so the video entry can still be
            // inserted.
            val gallery = galleryInfoBean.gallery?.map { GalleryBean(imgUrl = it, videoUrl = null )}?.toMutableList()?:mutableListOf()
            galleryInfoBean.video?.let {
                // The video entry is added when either URL is non-empty. For example, gallery [a,
                // b] with a video that has only a videoUrl v becomes [(v, no image), a, b]. A
                // video with both URLs empty is left out.
                if (!it.imgUrl.isNullOrEmpty() || !it.videoUrl.isNullOrEmpty()) {
                    gallery.add(0, GalleryBean(videoUrl =  it.videoUrl, imgUrl = it.imgUrl ))
                }
            }
            gallery
        }.subscribe(object : ErrorHandlingObserver<List<GalleryBean>>() {
            override fun onNext(t: List<GalleryBean>) {
                _galleryInfo.value = t
            }
        })
    }
}
