/*
 * Fetches recommended users page by page and publishes them through listData as the rows of one
 * list. load builds the URL with the page number, unwraps the list response and applies the
 * scheduler transformer. On success it either starts a new list headed by the tips string (page 0)
 * or appends to a copy of the rows already published.
 */
package com.zenlemex.chatapp.guesslike

import androidx.lifecycle.MutableLiveData
import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.http.RequestErrorHandler
import com.gj.basemodule.network.ApiPaths
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.llanyu.yll.R
import tv.zenlemex.core.network.ApiClient
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.ListResponseTransformer
import tv.zenlemex.core.rx.SchedulerTransformer
import tv.zenlemex.core.util.UiUtils

/**
 * The "you may also like" page's list: a tips row first, then the recommended users, page by page
 * (refresh loads page 0 again, loadMore the next page).
 */
class YouMayAlsoLikeViewModel : BaseViewModel() {

    val listData = MutableLiveData<MutableList<Any>>()

    /**
     * The last page that loaded. loadMore asks for the page after it, and it only moves in onNext,
     * so a failed load-more asks for the same page again.
     */
    private var page = 0

    fun refresh() = load(0)

    fun loadMore() = load(page + 1)

    private fun load(page: Int) {
        val request = BaseRequest()
        request.url = ApiPaths.serverUrl(PATH) + "?page=" + page
        ApiClient.getInstance().get(request)
            .compose(ListResponseTransformer(YouMayAlsoLikeModel::class.java))
            .map { it.list ?: emptyList<YouMayAlsoLikeModel>() }
            .compose(SchedulerTransformer())
            .doOnEach(RequestErrorHandler(PATH))
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ErrorHandlingObserver<List<YouMayAlsoLikeModel>>() {
                override fun onNext(t: List<YouMayAlsoLikeModel>) {
                    val items: MutableList<Any> = if (page == 0) {
                        mutableListOf(UiUtils.getString(R.string.guess_like_list_tips))
                    } else {
                        ArrayList(listData.value ?: mutableListOf())
                    }
                    for (model in t) {
                        // The tips row sits at position 0, so index counts user rows only: on page
                        // 0 the first user gets 0, and after tips plus 20 users the next user gets
                        // 20.
                        model.index = items.size - 1
                        items.add(model)
                    }
                    this@YouMayAlsoLikeViewModel.page = page
                    listData.value = items
                }

                override fun onError(e: Throwable) {
                    // the page still ends its refresh or load-more with the rows it has
                    listData.value = listData.value ?: mutableListOf()
                }
            })
    }

    companion object {
        const val PATH = "/mf/common/hobbiesList"
    }
}
