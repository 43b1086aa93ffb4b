/*
 * Stand-in for the NetEase Yidun HTProtect anti-cheat SDK (not served): the token callback.
 */
package com.netease.htprotect.callback;

import com.netease.htprotect.result.AntiCheatResult;

public interface GetTokenCallback {
    void onResult(AntiCheatResult result);
}
