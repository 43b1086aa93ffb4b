/*
 * A Runnable that form-encodes a parameter map and posts it to a URL on whatever thread runs it.
 * The response body reaches the callback through a ResponseForwarder. Nothing is sent if the URL
 * is empty, if params or callback is null, or if the thread is already interrupted.
 */
package com.netease.htprotect.necrash;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public final class HttpPostTask implements Runnable {
    public final Map params;
    public final String url;
    public final HttpUtils.HttpCallback callback;

    public HttpPostTask(Map params, String url, HttpUtils.HttpCallback callback) {
        this.params = params;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if ((!TextUtils.isEmpty(url)) && (params != null) && (callback != null) && (!Thread.currentThread().isInterrupted())) {
            try {
                String query = HttpUtils.buildQuery(params);

                HttpUtils.post(url, query, new ResponseForwarder(this));
            } catch (UnsupportedEncodingException error) {
                error.getMessage();
            }
        }
    }
}
