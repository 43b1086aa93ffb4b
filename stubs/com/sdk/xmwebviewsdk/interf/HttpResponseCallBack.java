/* Stand-in for the vendor web-view/customer-service SDK (com.sdk.xmwebviewsdk), which is not published: written from the in-tree callers. */
package com.sdk.xmwebviewsdk.interf;

/**
 * Result of an asynchronous request of the SDK.
 */
public interface HttpResponseCallBack<T> {
    void onSuccess(T result);

    void onFailUre(String errorMsg);
}
