/*
 * Carries the media type as a plain int, set once and read through getMediaType.
 */
package com.zenlemex.chatapp.event;

/**
 * 重试上传图片/视频发布动态
 */
public final class RetryPublishDynamic {

    private final int mediaType;

    public RetryPublishDynamic(int mediaType) {
        this.mediaType = mediaType;
    }

    public final int getMediaType() {
        return this.mediaType;
    }
}
