package com.geetest.sdk;

/**
 * The end of one captcha request, on the main thread: code 200 with the parsed reply, or another
 * code (-1 for a network failure) with a null reply.
 */
public abstract class ResponseCallback<T> {
    public abstract void onResponse(int code, String msg, T data);
}
