/*
 * Stand-in for the NetEase Yidun HTProtect anti-cheat SDK (not served; it needs its maker's cloud):
 * init reports its result to the callback, and getTokenAsync hands out a token made on this
 * device (a random one per call) through the callback.
 */
package com.netease.htprotect;

import android.content.Context;

import com.netease.htprotect.callback.GetTokenCallback;
import com.netease.htprotect.callback.HTPCallback;
import com.netease.htprotect.result.AntiCheatResult;

import java.util.UUID;

public final class HTProtect {

    /** The code of a successful init or token request. */
    public static final int CODE_OK = 200;
    /** The code of a token request made before init. */
    public static final int CODE_NOT_INIT = 1;

    private static volatile String productId;

    private HTProtect() {
    }

    public static void init(Context context, String productId, HTPCallback callback, HTProtectConfig config) {
        HTProtect.productId = productId;
        if (callback != null) {
            callback.onReceive(CODE_OK, "init ok");
        }
    }

    public static void getTokenAsync(int timeoutMillis, String businessId, GetTokenCallback callback) {
        if (callback == null) {
            return;
        }
        if (productId == null) {
            callback.onResult(new AntiCheatResult(CODE_NOT_INIT, "not initialised", null));
        } else {
            callback.onResult(new AntiCheatResult(CODE_OK, "ok", businessId + ":" + UUID.randomUUID()));
        }
    }
}
