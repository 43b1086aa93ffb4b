/*
 * Fetches the teen mode video list from the server as an Rx stream. getTeenVideos builds a bare
 * request for the video list path, posts it through the shared ApiClient, and parses the body into
 * TeenModeVideo entries. The list is taken from data, then from list, and is empty when both are
 * null, so subscribers never receive null. Each event is logged under the path, and the result is
 * delivered on the main thread.
 */
package com.lormedex.calridex.teenmode.repository

import com.gj.basemodule.network.ApiPaths
import com.gj.basemodule.network.LoggingObserver
import com.lormedex.calridex.teenmode.model.TeenModeVideo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.zenlemex.core.network.ApiClient
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.ListResponseParser
import tv.zenlemex.core.rx.ResultTransformer

/**
 * 青少年模式的数据: the selected videos that teen mode shows.
 */
object TeenModeRepository {

    private const val TEEN_VIDEO_LIST_PATH = "/mf/teen/videoList"

    /**
     * Loads the teen mode videos on io and delivers them on the main thread.
     */
    @JvmStatic
    fun getTeenVideos(): Observable<List<TeenModeVideo>> {
        // fromCallable builds the request only on subscription, on the io scheduler set below, so
        // each subscription sends a fresh request.
        return Observable.fromCallable {
            val request = BaseRequest()
            request.url = ApiPaths.serverUrl(TEEN_VIDEO_LIST_PATH)
            request
        }.flatMap { ApiClient.getInstance().post(it) }
            .compose(ListResponseParser(TeenModeVideo::class.java))
            .map { response -> response.data ?: response.list ?: emptyList<TeenModeVideo>() }
            .compose(ResultTransformer())
            .doOnEach(LoggingObserver(TEEN_VIDEO_LIST_PATH))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
