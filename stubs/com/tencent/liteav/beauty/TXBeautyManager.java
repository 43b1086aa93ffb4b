/* Stand-in for Tencent LiteAV (com.tencent.rtmp / trtc / ugc / liteav): the real SDK needs its native libraries, its maker's cloud and a licence. Here there is no decoder, encoder or camera; the licence (TXLiveBase / TXUGCBase) always refuses. Own code, only the members the app calls. */
package com.tencent.liteav.beauty;

/** Beauty filter settings (kept; no video pipeline applies them here). */
public class TXBeautyManager {
    public static final int TXBeautyStyleSmooth = 0;
    public static final int TXBeautyStyleNature = 1;
    public static final int TXBeautyStylePitu = 2;

    private int beautyStyle = TXBeautyStyleSmooth;
    private float beautyLevel;

    public void setBeautyStyle(int style) {
        this.beautyStyle = style;
    }

    public void setBeautyLevel(float level) {
        this.beautyLevel = Math.max(0f, Math.min(9f, level));
    }

    public int getBeautyStyle() {
        return beautyStyle;
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }
}
