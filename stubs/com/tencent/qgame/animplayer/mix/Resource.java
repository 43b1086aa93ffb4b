/* Stand-in for Tencent VAP (com.tencent.qgame.animplayer): not served; the real player decodes MP4 with the hardware decoder and OpenGL, which can't run here. A play ends in onFailed (missing file, or no decoder). Own code, only the members the app calls. */
package com.tencent.qgame.animplayer.mix;

import android.graphics.Bitmap;

/** A slot of the animation filled by the app: an image or a text, named by its tag. */
public class Resource {
    private final String id;
    private final String type;
    private final String tag;
    private Bitmap bitmap;

    public Resource(String id, String type, String tag) {
        this.id = id;
        this.type = type;
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
