/*
 * Holds a user's self-introduction as a plain value built in one constructor call. content has a
 * setter and status is a public field, so only these two can change after construction.
 */
package com.gj.basemodule.model;

/**
 * A user's self-introduction: its text, picture, video and video cover, and its review status
 * (0 under review).
 */
public class IndividualResumeProfile {
    private String content;
    private String pic;
    private String videoUrl;
    /**
     * Public as well as exposed through getStatus, so callers may read or assign it directly.
     */
    public int status;
    private String coverUrl;

    public IndividualResumeProfile(String content, String pic, String videoUrl, int status, String coverUrl) {
        this.content = content;
        this.pic = pic;
        this.videoUrl = videoUrl;
        this.status = status;
        this.coverUrl = coverUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
