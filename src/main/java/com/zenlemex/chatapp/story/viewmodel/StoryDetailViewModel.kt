/*
 * Sends story delete and like requests through StoryApi and reports their results to the screen
 * through LiveData flags. Each subscription goes into disposables as it starts, and
 * ErrorHandlingObserver receives errors, so only successful responses reach onNext.
 */
package com.zenlemex.chatapp.story.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.story.function.StoryApi
import com.zenlemex.chatapp.story.model.StoryDetailBean

import tv.zenlemex.core.network.response.ApiResponse

/**
 * 查看动态详情 ViewModel
 */
class StoryDetailViewModel: BaseViewModel() {

    private val _notifyData = MutableLiveData<Boolean>()
    val notifyData: LiveData<Boolean> = _notifyData

    /**
     * Ids with a like request in flight. doFinally removes an id on completion, error or disposal,
     * so a later tap can retry.
     */
    private val pendingLikes = mutableSetOf<Any?>()

    private val _storyDelete = MutableLiveData<Boolean>()
    val storyDelete: LiveData<Boolean> = _storyDelete

    fun deleteStory(id: String) {
        StoryApi.deleteStory(id)
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                override fun onNext(t: ApiResponse) {
                    _storyDelete.value = true
                }
            })
    }

    fun storyLike(dto: StoryDetailBean) {
        // already liked
        if (dto.myLikeStatus == 1) return
        // a like request for this story is still pending
        if (!pendingLikes.add(dto.id)) return
        StoryApi.likeStory(dto.id)
            .doOnSubscribe { disposables.add(it) }
            .doFinally { pendingLikes.remove(dto.id) }
            .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                override fun onNext(t: ApiResponse) {
                    // Updates the caller's bean in place. notifyData only signals that the view
                    // should redraw from it.
                    dto.likeCount++
                    dto.myLikeStatus = 1
                    _notifyData.value = true
                }
            })
    }
}
