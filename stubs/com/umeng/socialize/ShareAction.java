/* Stand-in for Umeng U-Share (com.umeng.socialize): not served; the real SDK hands shares and sign-ins to the WeChat/QQ/Weibo apps and their clouds. Here a platform counts as installed only when its app is on the device, and sign-in never succeeds. Own code, only the members the app calls. */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

/** One share: platform, content and listener; share() hands it to the platform's app. */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private BaseMediaObject media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        this.media = min;
        return this;
    }

    /**
     * Without the platform's app on the device the share fails; with it, the app would take over,
     * which this stand-in can't do, so it fails as well.
     */
    public void share() {
        UMShareListener l = callback;
        SHARE_MEDIA p = platform;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (p == null || media == null) {
                l.onError(p, new IllegalArgumentException("no platform or content"));
                return;
            }
            l.onStart(p);
            String why = UMShareAPI.isInstalled(activity, p) ? "sharing to this platform is not available here" : "app not installed";
            l.onError(p, new IllegalStateException(why));
        });
    }
}
