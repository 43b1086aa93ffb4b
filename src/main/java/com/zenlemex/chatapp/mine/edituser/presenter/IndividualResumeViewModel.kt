/*
 * Loads example resumes once when the view model is created and publishes them through
 * goodExamples; it also builds the upload of the user's own resume on demand. Both requests add
 * their subscriptions to one CompositeDisposable, which onCleared clears, so pending calls stop
 * when the owner goes away. The examples request starts at once, while submit returns a cold
 * Observable that sends nothing until the caller subscribes.
 */
package com.zenlemex.chatapp.mine.edituser.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.network.ApiPaths
import com.gj.basemodule.network.LoggingObserver
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.google.gson.annotations.SerializedName
import com.zenlemex.chatapp.mine.edituser.http.result.GoodExampleResult
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import tv.zenlemex.core.network.ApiClient
import tv.zenlemex.core.network.annotation.FieldAlias
import tv.zenlemex.core.network.annotation.FieldName
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.network.response.HttpListResponseTransformer
import tv.zenlemex.core.network.response.SimpleResponseTransformer
import tv.zenlemex.core.rx.ResultTransformer
import java.io.File

/**
 * 个人简介: the good examples shown on the edit page (approved resumes of other users) and the
 * submit of the user's own resume, its text with one picture or one video, which the server then
 * keeps under review.
 */
class IndividualResumeViewModel : ViewModel() {

    /**
     * The text form with a picture; pic is null when no picture was chosen.
     */
    private class PictureRequest(
        @SerializedName("content") @JvmField val content: String,
        @field:FieldName(name = "image/jpeg")
        @field:FieldAlias(alias = "pic")
        @JvmField val pic: File?
    ) : BaseRequest()

    /**
     * Unlike PictureRequest, the file here is non-null, so this form is built only when a video
     * path exists.
     */
    private class VideoRequest(
        @SerializedName("content") @JvmField val content: String,
        @field:FieldName(name = "video/mp4")
        @field:FieldAlias(alias = "video")
        @JvmField val video: File
    ) : BaseRequest()

    private val disposables = CompositeDisposable()

    private val mutableGoodExamples = MutableLiveData<ArrayList<GoodExampleResult>>()
    val goodExamples: LiveData<ArrayList<GoodExampleResult>> = mutableGoodExamples

    init {
        // The request carries only the url. A missing data list becomes an empty ArrayList, so
        // observers get an empty list rather than null.
        Observable.fromCallable {
            val request = BaseRequest()
            request.url = ApiPaths.serverUrl(EXAMPLES)
            request
        }
            .flatMap { ApiClient.getInstance().post(it) }
            .compose(HttpListResponseTransformer(GoodExampleResult::class.java))
            .map { ArrayList(it.data ?: emptyList()) }
            .compose(ResultTransformer())
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ErrorHandlingObserver<ArrayList<GoodExampleResult>>() {
                override fun onNext(t: ArrayList<GoodExampleResult>) {
                    mutableGoodExamples.value = t
                }
            })
    }

    /** Sends the text with the video when one is chosen, else with the picture (if any). */
    fun submit(content: String, picPath: String?, videoPath: String?): Observable<ApiResponse> {
        // fromCallable delays creating the File objects and building the request until
        // subscription.
        return Observable.fromCallable {
            // A video wins over a picture: with both paths set, only the video is sent. With
            // neither, the picture form goes out with a null file.
            val request: BaseRequest = if (!videoPath.isNullOrEmpty()) {
                VideoRequest(content, File(videoPath))
            } else {
                PictureRequest(content, picPath?.let { File(it) })
            }
            request.url = ApiPaths.serverUrl(EDIT)
            request
        }
            .flatMap { ApiClient.getInstance().upload(it) }
            .compose(SimpleResponseTransformer())
            .compose(ResultTransformer())
            .doOnSubscribe { disposables.add(it) }
            .doOnEach(LoggingObserver(EDIT))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the examples load and any submit still subscribed.
        disposables.clear()
    }

    private companion object {
        const val EXAMPLES = "/mf/user/profileExamples"
        const val EDIT = "/mf/user/profileEdit"
    }
}
