/* Stand-in for the Tencent VOD upload demo module (com.tencent.ugcupload.demo.videoupload): it uploads to its maker's cloud, which can't be had here, so every upload ends in a failure code. Own code, only the members the app calls. */
package com.tencent.ugcupload.demo.videoupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;

public class TXUGCPublish {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String customKey;
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context, String customKey) {
        this.customKey = customKey;
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /**
     * Returns PUBLISH_RESULT_PARAM_ERROR for a missing signature or file; otherwise 0, and the
     * listener then hears PUBLISH_RESULT_UPLOAD_FAILED, as there is no upload service.
     */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        if (param == null || TextUtils.isEmpty(param.signature) || param.videoPath == null || !new File(param.videoPath).isFile()) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_PARAM_ERROR;
        }
        TXUGCPublishTypeDef.ITXVideoPublishListener l = listener;
        if (l != null) {
            handler.post(() -> {
                TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
                result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_FAILED;
                result.descMsg = "upload service not available";
                l.onPublishComplete(result);
            });
        }
        return TXUGCPublishTypeDef.PUBLISH_RESULT_OK;
    }

    public void canclePublish() {
        handler.removeCallbacksAndMessages(null);
    }
}
