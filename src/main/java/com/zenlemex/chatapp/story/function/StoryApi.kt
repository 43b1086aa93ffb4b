/*
 * Builds each love-story call as an RxJava Observable that does nothing until it is subscribed.
 * The request object is made, or given its url, inside fromCallable and sent through ApiClient,
 * and a response transformer turns the raw answer into a typed bean or a plain ApiResponse. The
 * list is a GET with the page in the query. Detail, like, delete and the partner search POST an
 * IdRequest through post(), and publishing goes through ApiClient.upload. Every chain logs its own
 * path through LoggingObserver.
 */
package com.zenlemex.chatapp.story.function

import com.gj.basemodule.network.ApiPaths
import com.gj.basemodule.network.LoggingObserver
import com.google.gson.annotations.SerializedName
import com.zenlemex.chatapp.story.model.LoverInfo
import com.zenlemex.chatapp.story.model.StoryDetailBean
import com.zenlemex.chatapp.story.model.StoryListBean
import io.reactivex.Observable
import tv.zenlemex.core.network.ApiClient
import tv.zenlemex.core.network.annotation.FieldAlias
import tv.zenlemex.core.network.annotation.FieldName
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.network.response.ObjectResponseTransformer
import tv.zenlemex.core.network.response.SimpleResponseTransformer
import tv.zenlemex.core.rx.ResultTransformer
import java.io.File

/**
 * The love-story requests: the stories list by page, one story, like, delete, looking up the
 * partner by id, and publishing a story (its text, the partner's id and a zip of its pictures).
 * Answers come on the main thread.
 */
object StoryApi {

    private const val LIST = "/mf/loveStory/list"
    private const val DETAIL = "/mf/loveStory/detail"
    private const val LIKE = "/mf/loveStory/like"
    private const val DELETE = "/mf/loveStory/delete"
    private const val SEARCH_UID = "/mf/loveStory/searchUid"
    private const val PUBLISH = "/mf/loveStory/publish"

    private class IdRequest(@SerializedName("id") @JvmField val id: String) : BaseRequest()

    /**
     * Unlike IdRequest, this body carries the zip File itself, and only uploadStory sends it,
     * through ApiClient.upload.
     */
    private class PublishRequest(
        @SerializedName("content") @JvmField val content: String,
        @SerializedName("loverUid") @JvmField val loverUid: String,
        @field:FieldName(name = "application/zip")
        @field:FieldAlias(alias = "file")
        @JvmField val file: File
    ) : BaseRequest()

    fun fetchStoryList(page: Int): Observable<StoryListBean> {
        return Observable.fromCallable {
            val request = BaseRequest()
            // The page goes in the query string; for example, page 2 gives the server url followed
            // by "/mf/loveStory/list?page=2".
            request.url = ApiPaths.serverUrl(LIST) + "?page=" + page
            request
        }
            .flatMap { ApiClient.getInstance().get(it) }
            .compose(ObjectResponseTransformer(StoryListBean::class.java))
            .map { it.data }
            .compose(ResultTransformer())
            .doOnEach(LoggingObserver(LIST))
    }

    fun fetchStoryDetail(id: String): Observable<StoryDetailBean> {
        return post(DETAIL, IdRequest(id))
            .compose(ObjectResponseTransformer(StoryDetailBean::class.java))
            .map { it.data }
            .compose(ResultTransformer())
            .doOnEach(LoggingObserver(DETAIL))
    }

    fun likeStory(id: String): Observable<ApiResponse> = simple(LIKE, IdRequest(id))

    fun deleteStory(id: String): Observable<ApiResponse> = simple(DELETE, IdRequest(id))

    /** The user with this id, as the partner of the story. */
    fun getStorySearchId(id: String): Observable<LoverInfo> {
        return post(SEARCH_UID, IdRequest(id))
            .compose(ObjectResponseTransformer(LoverInfo::class.java))
            .map { it.data }
            .compose(ResultTransformer())
            .doOnEach(LoggingObserver(SEARCH_UID))
    }

    fun uploadStory(content: String, zipFile: File, id: String): Observable<ApiResponse> {
        return Observable.fromCallable {
            val request = PublishRequest(content, id, zipFile)
            request.url = ApiPaths.serverUrl(PUBLISH)
            request
        }
            .flatMap { ApiClient.getInstance().upload(it) }
            .compose(SimpleResponseTransformer())
            .doOnEach(LoggingObserver(PUBLISH))
    }

    /**
     * The url is set on the caller's request object at subscribe time, so each subscription sends
     * that same object again.
     */
    private fun post(path: String, request: BaseRequest): Observable<String> {
        return Observable.fromCallable {
            request.url = ApiPaths.serverUrl(path)
            request
        }.flatMap { ApiClient.getInstance().post(it) }
    }

    /**
     * Used for calls that need no typed data: the answer stays an ApiResponse after passing
     * through SimpleResponseTransformer and ResultTransformer.
     */
    private fun simple(path: String, request: BaseRequest): Observable<ApiResponse> {
        return post(path, request)
            .compose(SimpleResponseTransformer())
            .compose(ResultTransformer())
            .doOnEach(LoggingObserver(path))
    }
}
