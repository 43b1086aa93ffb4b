/* Stand-in for Tencent LiteAV (com.tencent.rtmp / trtc / ugc / liteav): the real SDK needs its native libraries, its maker's cloud and a licence. Here there is no decoder, encoder or camera; the licence (TXLiveBase / TXUGCBase) always refuses. Own code, only the members the app calls. */
package com.tencent.rtmp;

import android.content.Context;

/** No licence is ever valid here: setLicence keeps the address, getLicenceInfo has nothing to show. */
public class TXLiveBase {
    private static volatile String licenceUrl;

    public static String getSDKVersionStr() {
        return "9.1.10566";
    }

    public static void setLicence(Context context, String url, String key) {
        licenceUrl = url;
    }

    public static String getLicenceInfo(Context context) {
        return "";
    }

    /** Whether a verified live licence is present: never, here. */
    static boolean isLicenceValid() {
        return false;
    }
}
