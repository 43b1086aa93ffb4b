/* Stand-in for the Tencent IM SDK V2TIM API (com.tencent.imsdk.v2): the real SDK needs its native library and Tencent cloud. This one keeps messages and conversations in memory for the signed-in user. Own code, only the members the app calls. */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
