/* Stand-in for Tencent VAP (com.tencent.qgame.animplayer): not served; the real player decodes MP4 with the hardware decoder and OpenGL, which can't run here. A play ends in onFailed (missing file, or no decoder). Own code, only the members the app calls. */
package com.tencent.qgame.animplayer.util;

public enum ScaleType {
    FIT_XY, FIT_CENTER, CENTER_CROP
}
