/* Stand-in for Tencent LiteAV (com.tencent.rtmp / trtc / ugc / liteav): the real SDK needs its native libraries, its maker's cloud and a licence. Here there is no decoder, encoder or camera; the licence (TXLiveBase / TXUGCBase) always refuses. Own code, only the members the app calls. */
package com.tencent.rtmp;

public class TXLivePushConfig {
    boolean frontCamera = true;
    int hardwareAcceleration;
    boolean nearestIP = true;

    public void setFrontCamera(boolean front) {
        this.frontCamera = front;
    }

    public void setHardwareAcceleration(int mode) {
        this.hardwareAcceleration = mode;
    }

    public void enableNearestIP(boolean enable) {
        this.nearestIP = enable;
    }
}
