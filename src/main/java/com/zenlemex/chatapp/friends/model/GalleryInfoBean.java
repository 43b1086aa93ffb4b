package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The video-dating gallery of a user: online status, picture urls and an intro video. */
public class GalleryInfoBean {

    @SerializedName("onlineStatus")
    public int onlineStatus;
    @SerializedName("gallery")
    public List<String> gallery;
    @SerializedName("video")
    public Video video;

    /** The intro video and its cover picture. */
    public static class Video {
        @SerializedName("imgUrl")
        public String imgUrl;
        @SerializedName("videoUrl")
        public String videoUrl;
    }
}
