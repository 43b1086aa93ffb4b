/* Stand-in for Tencent LiteAV UGC (com.tencent.ugc): the real SDK needs its native libraries and a licence. The UGC licence (TXUGCBase) always refuses, so editing ends in GENERATE_RESULT_LICENCE_VERIFICATION_FAILED; file info is read with the platform MediaMetadataRetriever. Own code, only the members the app calls. */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/** Video editing needs the UGC licence, which is never valid here: every edit is refused. */
public class TXVideoEditer {
    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXVideoGenerateListener generateListener;
    private String videoPath;
    private int bitrate;
    private long cutStart;
    private long cutEnd;

    public TXVideoEditer(Context context) {
    }

    /** Returns 0 when the path is set, or GENERATE_RESULT_LICENCE_VERIFICATION_FAILED. */
    public int setVideoPath(String path) {
        if (!TXUGCBase.getInstance().isLicenceValid()) {
            return TXVideoEditConstants.GENERATE_RESULT_LICENCE_VERIFICATION_FAILED;
        }
        this.videoPath = path;
        return 0;
    }

    public void setVideoBitrate(int kbps) {
        this.bitrate = kbps;
    }

    public void setCutFromTime(long startMs, long endMs) {
        this.cutStart = startMs;
        this.cutEnd = endMs;
    }

    /** No thumbnails without a licence: the listener is not called. */
    public void getThumbnail(List<Long> times, int width, int height, boolean fast, TXThumbnailListener listener) {
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        this.generateListener = listener;
    }

    public void generateVideo(int videoCompressed, String outputPath) {
        TXVideoGenerateListener l = generateListener;
        if (l == null) {
            return;
        }
        handler.post(() -> {
            TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
            result.retCode = TXVideoEditConstants.GENERATE_RESULT_LICENCE_VERIFICATION_FAILED;
            result.descMsg = "licence verification failed";
            l.onGenerateComplete(result);
        });
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        cancel();
        generateListener = null;
    }
}
