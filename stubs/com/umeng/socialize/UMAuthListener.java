/* Stand-in for Umeng U-Share (com.umeng.socialize): not served; the real SDK hands shares and sign-ins to the WeChat/QQ/Weibo apps and their clouds. Here a platform counts as installed only when its app is on the device, and sign-in never succeeds. Own code, only the members the app calls. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    int ACTION_AUTHORIZE = 0;
    int ACTION_DELETE = 1;
    int ACTION_GET_PROFILE = 2;

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
