/* Stand-in for the Tencent VOD upload demo module (com.tencent.ugcupload.demo.videoupload): see TXUGCPublish (uploads go to a folder of the app's cache). Own code, only the members the app calls. */
package com.tencent.ugcupload.demo.videoupload;

public class TXUGCPublishTypeDef {
    public static final int PUBLISH_RESULT_OK = 0;
    /** Codes chosen by this stand-in. */
    public static final int PUBLISH_RESULT_PARAM_ERROR = 1012;
    public static final int PUBLISH_RESULT_UPLOAD_FAILED = 1004;
    public static final int PUBLISH_RESULT_CANCELED = 1017;

    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
        public String fileName;
        public boolean enableResume;
    }

    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
