/* Stand-in for Tencent LiteAV (com.tencent.rtmp / trtc / ugc / liteav): the real SDK needs its native libraries, its maker's cloud and a licence. Here there is no decoder, encoder or camera; the licence (TXLiveBase / TXUGCBase) always refuses. Own code, only the members the app calls. */
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    public static final int PUSH_ERR_LICENCE_FAILED = -5;

    public static final String EVT_MSG = "EVT_MSG";
    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";
}
