/* Stand-in for Tencent LiteAV UGC (com.tencent.ugc): the real SDK needs its native libraries and a licence. The UGC licence (TXUGCBase) always refuses, so editing ends in GENERATE_RESULT_LICENCE_VERIFICATION_FAILED; file info is read with the platform MediaMetadataRetriever. Own code, only the members the app calls. */
package com.tencent.ugc;

import android.content.Context;

/** No licence is ever valid here: setLicence keeps the address, getLicenceInfo has nothing to show. */
public class TXUGCBase {
    private static final TXUGCBase INSTANCE = new TXUGCBase();
    private volatile String licenceUrl;

    public static TXUGCBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
        this.licenceUrl = url;
    }

    public String getLicenceInfo(Context context) {
        return "";
    }

    boolean isLicenceValid() {
        return false;
    }
}
