/*
 * Relays a response from HttpUtils.post to the callback held by the owning HttpPostTask. onFinish
 * does nothing.
 */
package com.netease.htprotect.necrash;

public final class ResponseForwarder implements HttpUtils.HttpCallback {
    public final HttpPostTask task;

    public ResponseForwarder(HttpPostTask task) {
        this.task = task;
    }

    @Override
    public final void onResponse(String response) {
        task.callback.onResponse(response);
    }

    @Override
    public final void onFinish() {
    }
}
