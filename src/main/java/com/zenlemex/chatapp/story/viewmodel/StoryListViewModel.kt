/*
 * Loads the story list and story details through StoryApi and publishes the results as read-only
 * LiveData, adding each subscription to the inherited disposables. A like updates the StoryItem in
 * place and posts its position to notifyData so that one row can be refreshed. pendingLikes blocks
 * a second like for the same id until the first request ends.
 */
package com.zenlemex.chatapp.story.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.story.function.StoryApi
import com.zenlemex.chatapp.story.model.StoryDetailBean
import com.zenlemex.chatapp.story.model.StoryListBean
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.ApiResponse

class StoryListViewModel : BaseViewModel() {

    private val mutableStoryList = MutableLiveData<StoryListBean?>()
    val storyList = mutableStoryList as LiveData<StoryListBean?>

    private val mutableStoryDetail = MutableLiveData<StoryDetailBean?>()
    val storyDetailBean = mutableStoryDetail as LiveData<StoryDetailBean?>

    private val mutableNotifyData = MutableLiveData<Int>()
    val notifyData = mutableNotifyData as LiveData<Int>

    /**
     * Holds the ids with a like request in flight; doFinally removes an id whether the request
     * completes, fails or is disposed.
     */
    private val pendingLikes = mutableSetOf<Any?>()

    fun loadStoryList(page: Int){
        StoryApi.fetchStoryList(page)
            .doOnSubscribe { t->
                disposables.add(t)
            }.subscribe(object : ErrorHandlingObserver<StoryListBean>(){
                override fun onNext(t: StoryListBean) {
                    mutableStoryList.value = t
                }

                override fun onError(e: Throwable) {
                    // On failure null is posted, replacing any earlier list, before the base
                    // observer handles the error.
                    mutableStoryList.value = null
                    super.onError(e)
                }
            })
    }


    fun storyLike(dto: StoryListBean.StoryItem, position: Int) {
        // a like request for this story is still pending
        if (!pendingLikes.add(dto.id)) return
        StoryApi.likeStory(dto.id)
            .doOnSubscribe {
                disposables.add(it)
            }.doFinally { pendingLikes.remove(dto.id) }
            .subscribe(object : ErrorHandlingObserver<ApiResponse>(){
                override fun onNext(t: ApiResponse) {
                    // Mutates the passed item directly; only its position is published, so
                    // observers must read the item itself to see the new values.
                    dto.likeCount++
                    dto.myLikeStatus =1
                    mutableNotifyData.value = position
                }
            })

    }

    fun getDetail(id: String){
        StoryApi.fetchStoryDetail(id)
            .doOnSubscribe {
                disposables.add(it)
            }.subscribe(object : ErrorHandlingObserver<StoryDetailBean>(){
                override fun onNext(t: StoryDetailBean) {
                    mutableStoryDetail.value = t
                }

                override fun onApiFailed(exception: ApiException): Boolean {
                    // Only API code 100 clears the detail to null; other failure codes leave the
                    // previous value, and the base handler's result is returned either way.
                    if (exception.code == 100) {
                        mutableStoryDetail.value = null
                    }
                    return super.onApiFailed(exception)
                }
            })
    }
}
