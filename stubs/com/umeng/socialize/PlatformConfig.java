/* Stand-in for Umeng U-Share (com.umeng.socialize): not served; the real SDK hands shares and sign-ins to the WeChat/QQ/Weibo apps and their clouds. Here a platform counts as installed only when its app is on the device, and sign-in never succeeds. Own code, only the members the app calls. */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/** The app keys of each platform, kept for the share calls. */
public class PlatformConfig {
    static final Map<String, String> VALUES = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        VALUES.put("weixin.appId", appId);
        VALUES.put("weixin.appSecret", appSecret);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        VALUES.put("sina.appKey", appKey);
        VALUES.put("sina.appSecret", appSecret);
        VALUES.put("sina.redirectUrl", redirectUrl);
    }

    public static void setQQZone(String appId, String appKey) {
        VALUES.put("qq.appId", appId);
        VALUES.put("qq.appKey", appKey);
    }

    public static void setWXFileProvider(String authority) {
        VALUES.put("weixin.fileProvider", authority);
    }

    public static void setQQFileProvider(String authority) {
        VALUES.put("qq.fileProvider", authority);
    }
}
