/* Stand-in for the Tencent VOD upload demo module (com.tencent.ugcupload.demo.videoupload): it uploads to its maker's cloud, which can't be had here, so an upload goes to a folder of the app's cache (see TXUGCPublish). Own code, only the members the app calls. */
package com.tencent.ugcupload.demo.videoupload.impl;

/** Upload route tuning (pre-resolving the upload hosts); no hosts to resolve here. */
public class TXUGCPublishOptCenter {
    private static final TXUGCPublishOptCenter INSTANCE = new TXUGCPublishOptCenter();
    private long lastRefresh;

    public static TXUGCPublishOptCenter getInstance() {
        return INSTANCE;
    }

    public void reFresh() {
        lastRefresh = System.currentTimeMillis();
    }
}
