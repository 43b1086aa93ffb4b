/* Stand-in for Umeng U-Share (com.umeng.socialize): not served; the real SDK hands shares and sign-ins to the WeChat/QQ/Weibo apps and their clouds. Here a platform counts as installed only when its app is on the device, and sign-in never succeeds. Own code, only the members the app calls. */
package com.umeng.socialize;

public class UMShareConfig {
    public static final int AUTH_TYPE_SSO = 1;
    public static final int AUTH_TYPE_WEBVIEW = 2;

    boolean needAuthOnGetUserInfo;
    int sinaAuthType = AUTH_TYPE_SSO;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        this.needAuthOnGetUserInfo = need;
        return this;
    }

    public UMShareConfig setSinaAuthType(int type) {
        this.sinaAuthType = type;
        return this;
    }
}
