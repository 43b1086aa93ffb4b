/* Stand-in for Tencent LiteAV (com.tencent.rtmp / trtc / ugc / liteav): the real SDK needs its native libraries, its maker's cloud and a licence. Here there is no decoder, encoder or camera; the licence (TXLiveBase / TXUGCBase) always refuses. Own code, only the members the app calls. */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
