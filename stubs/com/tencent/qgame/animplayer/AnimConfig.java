/* Stand-in for Tencent VAP (com.tencent.qgame.animplayer): not served; the real player decodes MP4 with the hardware decoder and OpenGL, which can't run here. A play ends in onFailed (missing file, or no decoder). Own code, only the members the app calls. */
package com.tencent.qgame.animplayer;

/** The animation's description: size, frame rate, frame count. */
public class AnimConfig {
    public int width;
    public int height;
    public int fps;
    public int totalFrames;
}
