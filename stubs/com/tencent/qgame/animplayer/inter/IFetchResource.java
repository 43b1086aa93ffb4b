/* Stand-in for Tencent VAP (com.tencent.qgame.animplayer): not served; the real player decodes MP4 with the hardware decoder and OpenGL, which can't run here. A play ends in onFailed (missing file, or no decoder). Own code, only the members the app calls. */
package com.tencent.qgame.animplayer.inter;

import android.graphics.Bitmap;

import com.tencent.qgame.animplayer.mix.Resource;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Supplies the images and texts of an animation's slots. */
public interface IFetchResource {
    void fetchImage(Resource resource, Function1<Bitmap, Unit> result);

    void fetchText(Resource resource, Function1<String, Unit> result);

    void releaseResource(List<Resource> resources);
}
