/*
 * Fetches one-to-one call data from the server as RxJava Observables through one shared instance.
 * Each public method builds its request URL with query parameters inside fromCallable, runs the
 * request through ApiClient, and lets ResponseTransformer parse the response data into the target
 * model. It then casts that data out, applies ResultTransformer, and logs each event under the
 * request path. requestCallInfo returns the same pipeline as getCallInfo.
 */
package com.calridex.audiochat.onevone.api;

import com.calridex.audiochat.onevone.models.OVORequestCallModel;
import com.calridex.audiochat.onevone.models.Person;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.LoggingObserver;

import io.reactivex.Observable;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.HttpResponse;
import tv.zenlemex.core.network.response.ResponseTransformer;
import tv.zenlemex.core.rx.ResultTransformer;

/**
 *
 * 描    述：一对一接口请求
 *
 */
public final class  CallInfoApi {

    private static CallInfoApi instance;
    private CallInfoApi() {}

    /**
     * Creates the instance on the first call and returns that same one afterwards; the outer lock
     * is taken on every call, so creation happens at most once even across threads.
     */
    public static CallInfoApi getInstance() {
        synchronized (CallInfoApi.class) {
            if (instance == null) {
                synchronized (CallInfoApi.class) {
                    instance = new CallInfoApi();
                }
            }
        }
        return instance;
    }


    /**
     * 获取用户信息页面
     */
    public Observable<Person> getUserInfo(final String uid, final int callType) {
        // Built in fromCallable so the URL is made per subscription; the request runs, its data is
        // parsed as Person, and the result passes through ResultTransformer before logging.
        return Observable.fromCallable(() -> buildUserInfoRequest(uid, callType))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseTransformer<Person>(Person.class))
                    .map(CallInfoApi::extractPerson)
                .compose(new ResultTransformer<Person>())
                .doOnEach(new LoggingObserver<Person>("/mf/call/getUserInfo"));
    }

    private static BaseRequest buildUserInfoRequest(final String uid, final int callType) throws Exception {
        BaseRequest request = new BaseRequest();
        // For uid "42" and callType 1 the query part is "?uid=42&type=1", appended to the full
        // server URL of the user-info path.
        request.url = ApiPaths.serverUrl("/mf/call/getUserInfo") + "?uid=" + uid + "&type=" + callType;
        return request;
    }

    private static Person extractPerson(final HttpResponse response) throws Exception {
        // Relies on the earlier ResponseTransformer, built with Person.class, having stored a
        // Person in data; any other type raises ClassCastException, which the map step passes
        // downstream as an error.
        return (Person) response.data;
    }


    /**
     * 获取通话日志info
     */
    public Observable<OVORequestCallModel> getCallInfo(final int logId) {
        // Same pipeline as getUserInfo, but both the URL and the logging tag come from
        // ApiPaths.requestCallPath.
        return Observable.fromCallable(() -> buildCallInfoRequest(logId))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseTransformer<>(OVORequestCallModel.class))
                    .map(CallInfoApi::extractCallModel)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiPaths.requestCallPath));
    }

    private static BaseRequest buildCallInfoRequest(final int logId) throws Exception {
        BaseRequest request = new BaseRequest();
        // For logId 7 the query part is "?logId=7".
        request.url = ApiPaths.serverUrl(ApiPaths.requestCallPath) + "?logId=" + logId;
        return request;
    }

    private static OVORequestCallModel extractCallModel(final HttpResponse response) throws Exception {
        return (OVORequestCallModel) response.data;
    }

    /**
     * The pending call of a pushed call notice, looked up by its log id.
     */
    public Observable<OVORequestCallModel> requestCallInfo(final int logId) {
        return getCallInfo(logId);
    }

}
