/*
 * Stand-in for the NetEase Yidun HTProtect anti-cheat SDK (not served): the init result callback.
 */
package com.netease.htprotect.callback;

public interface HTPCallback {
    void onReceive(int code, String msg);
}
