/*
 * Stand-in for the NetEase Yidun HTProtect anti-cheat SDK (not served): the result of a token
 * request.
 */
package com.netease.htprotect.result;

public class AntiCheatResult {
    public final int code;
    public final String codeStr;
    public final String token;

    public AntiCheatResult(int code, String codeStr, String token) {
        this.code = code;
        this.codeStr = codeStr;
        this.token = token;
    }
}
