/*
 * Turns a request-building lambda into an RxJava Observable that sends the request through the
 * shared ApiClient and unwraps the reply. Each method builds the request inside fromCallable, so
 * createReq runs only on subscription, and an exception it throws reaches the subscriber as
 * onError. Each picks post or get by method, applies a response transformer, then
 * ResultTransformer, and logs events under urlPath. The methods differ only in which transformer
 * they use and whether they extract data.
 */
package com.zenlemex.chatapp.update

import com.gj.basemodule.network.LoggingObserver as RxLogger
import io.reactivex.Observable
import tv.zenlemex.core.network.ApiClient
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.BaseResponseTransformer
import tv.zenlemex.core.network.response.PagerResponseTransformer
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.network.response.ResponseTransformer
import tv.zenlemex.core.rx.ResultTransformer

/**
 * 网络交互Manager,定义一系列实用的网络开发模式以简化开发
 */

open class BaseRepository {
    /**
     * Emits the whole Response; no class is given for the payload, so the transformer is typed
     * Any.
     */
    inline fun networkToObservable(urlPath: String, method: RequestMethod, crossinline createReq: () -> BaseRequest):
            Observable<Response> {
        return Observable.fromCallable { createReq() }
            .flatMap { request ->
                // POST requests go through post(), everything else through get()
                if (method == RequestMethod.POST) {
                    ApiClient.getInstance().post(request)
                } else {
                    ApiClient.getInstance().get(request)
                }
            }
            .compose(ResponseTransformer<Any>())
            .compose(ResultTransformer<Response>())
            .doOnEach(RxLogger(urlPath))
    }

    /**
     * dataClazz lets the transformer type the payload, and map then emits only resp.data, so
     * subscribers get T rather than the wrapper.
     */
    inline fun <T> networkRespToObservable(
        urlPath: String,
        method: RequestMethod,
        dataClazz: Class<out T>,
        crossinline createReq: () -> BaseRequest
    ): Observable<T> {
        return Observable.fromCallable { createReq() }
            .flatMap { request ->
                if (method == RequestMethod.POST) {
                    ApiClient.getInstance().post(request)
                } else {
                    ApiClient.getInstance().get(request)
                }
            }
            .compose(BaseResponseTransformer(dataClazz))
            .map { resp -> resp.data }
            .compose(ResultTransformer())
            .doOnEach(RxLogger(urlPath))
    }

    /**
     * The paged transformer yields data as a list, emitted whole as one List<T> per request.
     */
    inline fun <T> networkPagerRespToObservable(
        urlPath: String,
        method: RequestMethod,
        dataClazz: Class<out T>,
        crossinline createReq: () -> BaseRequest
    ): Observable<List<T>> {
        return Observable.fromCallable { createReq() }
            .flatMap { request ->
                if (method == RequestMethod.POST) {
                    ApiClient.getInstance().post(request)
                } else {
                    ApiClient.getInstance().get(request)
                }
            }
            .compose(PagerResponseTransformer(dataClazz))
            .map { resp -> resp.data }
            .compose(ResultTransformer())
            .doOnEach(RxLogger(urlPath))
    }
}
