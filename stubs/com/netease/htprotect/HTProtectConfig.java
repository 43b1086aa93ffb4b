/*
 * Stand-in for the NetEase Yidun HTProtect anti-cheat SDK's options (not served): no option is
 * set by the app.
 */
package com.netease.htprotect;

public class HTProtectConfig {
}
