/*
 * Loads angel lists page by page from MineApi and publishes them through LiveData for the two list
 * types. getMyAngelList subscribes to getAngelList and registers each subscription in disposables
 * so onCleared can drop it. In onNext it emits the load-more flag and the total before updating
 * the list. Type 1 feeds exclusiveMeList and any other type feeds myExclusiveList. Page 0 replaces
 * that list, and later pages append to its current value.
 */
package com.zenlemex.chatapp.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.mine.model.ExclusiveAngelBean
import com.zenlemex.chatapp.mine.model.RankListResponse
import io.reactivex.disposables.CompositeDisposable

class AngelViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private val repository = MineApi.getInstance()

    private val _angelSizeChange = MutableLiveData<AngelSize>()
    /**
     * Carries the response total together with its type, so observers can tell which list the
     * count belongs to.
     */
    val angelSizeChange: LiveData<AngelSize> = _angelSizeChange

    private val _exclusiveMeList = MutableLiveData<List<ExclusiveAngelBean>>()
    val exclusiveMeList: LiveData<List<ExclusiveAngelBean>> = _exclusiveMeList

    private val _myExclusiveList = MutableLiveData<List<ExclusiveAngelBean>>()
    val myExclusiveList: LiveData<List<ExclusiveAngelBean>> = _myExclusiveList

    //上拉加载Finish, tagged with the list's type
    val isLoadmoreFinished = MutableLiveData<Pair<Int, Boolean>>()

    fun getMyAngelList(type: Int, page: Int) {
        repository.getAngelList(type, page)
                .doOnSubscribe {
                    // Registered at subscription time, so clearing in onCleared also disposes
                    // requests still in flight.
                    disposables.add(it)
                }
                .subscribe(object :
                        ErrorHandlingObserver<RankListResponse>() {
                    override fun onNext(t: RankListResponse) {
                        // An empty or null page marks load-more finished for its type's list; a
                        // non-empty page reopens it.
                        isLoadmoreFinished.value = Pair(type, t.list.isNullOrEmpty())
                        _angelSizeChange.value = AngelSize(type, t.total)
                        if (page == 0) {
                            if (type == 1) {
                                _exclusiveMeList.value = t.list
                            } else {
                                _myExclusiveList.value = t.list
                            }
                        } else {
                            if (type == 1) {
                                // Appends in place to the current value and emits the same list
                                // again, so 10 shown items plus a page of 10 emit 20. With no
                                // value yet, a new ArrayList is used.
                                val list = _exclusiveMeList.value as MutableList<ExclusiveAngelBean>?
                                        ?: arrayListOf()
                                // A null or empty page leaves the list unchanged but still emits
                                // it, so the fragment stops its load-more spinner.
                                if (t.list != null && t.list.size > 0) {
                                    list.addAll(t.list)
                                }
                                _exclusiveMeList.value = list

                            } else {
                                val list = _myExclusiveList.value as MutableList<ExclusiveAngelBean>?
                                        ?: arrayListOf()
                                if (t.list != null && t.list.size > 0) {
                                    list.addAll(t.list)
                                }
                                _myExclusiveList.value = list

                            }
                        }
                    }
                })
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }


    /**
     * Pairs a list type with the total count from its latest response.
     */
    class AngelSize(val type: Int, val size: Int)

}
