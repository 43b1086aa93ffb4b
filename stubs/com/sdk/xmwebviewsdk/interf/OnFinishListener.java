/* Stand-in for the vendor web-view/customer-service SDK (com.sdk.xmwebviewsdk), which is not published: written from the in-tree callers. */
package com.sdk.xmwebviewsdk.interf;

public interface OnFinishListener {
    void onFinish();
}
