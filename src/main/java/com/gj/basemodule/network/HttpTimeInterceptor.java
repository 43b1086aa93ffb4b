/*
 * An OkHttp interceptor that times each request in milliseconds and, when stats are enabled,
 * reports the duration, status code and path through OperationHelper. Failures other than
 * IOException are converted to InvalidException.
 */
package com.gj.basemodule.network;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.lovestory.AppLocalConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.InvalidException;

/**
 *
 * HTTP 请求及响应时间拦截器类
 */
public class HttpTimeInterceptor implements Interceptor {

    private OperationHelper operationHelper;

    public HttpTimeInterceptor() {
        operationHelper = OperationHelper.build();
    }

    /**
     * Measure the time the request takes and report it
     * @return the response of the request
     */
    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // nanoTime is monotonic, so the difference is unaffected by wall-clock changes; dividing
        // by 1,000,000 gives milliseconds.
        long startTime = System.nanoTime() / 1000000;
        Response response;

        try {
            response = chain.proceed(request);
        } catch (Throwable e) {
            // IOExceptions pass through unchanged to the caller. Anything else becomes
            // InvalidException, using a fallback message when none is set.
            if (e instanceof IOException) {
                throw e;
            }
            String message = (e.getMessage() == null) ? "http time error" : e.getMessage();
            Logger.info("HttpTime", message, true);
            throw new InvalidException(message);
        }

        long endTime = (System.nanoTime() / 1000000);
        try {
            // Requests to BASE_STAT_DOMAIN are never reported, and nothing is reported while
            // AppLocalConfig.enabledStat is false.
            if (!request.url().host().equals(Consts.BASE_STAT_DOMAIN) &&
                    AppLocalConfig.getInstance().enabledStat) {
                //需要上报的请求
                String path = request.url().encodedPath();
                // For the two route endpoints, the reported path is the path query parameter,
                // which is null if that parameter is absent.
                if (path.equals("/route/index") || path.equals("/route/slowindex")) {
                    path = request.url().queryParameter("path");
                }

                Logger.debug("HttpTimeInterceptor", "intercept(): urlPath = " + path);
                operationHelper.onEventHttp(endTime - startTime, response.code(), path);
            }

        } catch (Exception e) {
        }

        return response;

    }
}
