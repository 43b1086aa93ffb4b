/* Stand-in for Tencent VAP (com.tencent.qgame.animplayer): not served; the real player decodes MP4 with the hardware decoder and OpenGL, which can't run here. A play ends in onFailed (missing file, or no decoder). Own code, only the members the app calls. */
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {
    /** Error types chosen by this stand-in. */
    public static final int ERROR_TYPE_FILE = 10001;
    public static final int ERROR_TYPE_NO_DECODER = 10002;

    private IAnimListener animListener;
    private IFetchResource fetchResource;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private int loop;
    private boolean running;

    public AnimView(Context context) {
        this(context, null);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimListener(IAnimListener listener) {
        this.animListener = listener;
    }

    public void setFetchResource(IFetchResource fetchResource) {
        this.fetchResource = fetchResource;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** Play count: -1 forever, 0 or 1 once. */
    public void setLoop(int loop) {
        this.loop = loop;
    }

    public boolean isRunning() {
        return running;
    }

    /** May be called off the main thread; the listener is told on the main thread. */
    public void startPlay(File file) {
        IAnimListener l = animListener;
        boolean readable = file != null && file.isFile() && file.canRead();
        post(() -> {
            running = false;
            if (l == null) {
                return;
            }
            if (!readable) {
                l.onFailed(ERROR_TYPE_FILE, "file can't be read: " + file);
            } else {
                l.onFailed(ERROR_TYPE_NO_DECODER, "no video decoder in this build");
            }
        });
    }

    public void stopPlay() {
        running = false;
    }
}
