/*
 * Gson model for one story's detail: id, addTime, cover, text, status, like count and the viewer's
 * like status, whether it is the viewer's own, the couple members and a list of datingPics
 * strings. Both the bean and its nested couple entry implement Serializable, so the whole object,
 * lists included, can be written with Java serialization.
 */
package com.zenlemex.chatapp.story.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StoryDetailBean implements Serializable {

    @SerializedName("id")
    public String id;
    @SerializedName("addTime")
    public String addTime;
    @SerializedName("coverPic")
    public String coverPic;
    @SerializedName("content")
    public String content;
    @SerializedName("status")
    public int status;
    @SerializedName("likeCount")
    public int likeCount;
    @SerializedName("myLikeStatus")
    public int myLikeStatus;
    @SerializedName("isMy")
    public boolean isMy;
    @SerializedName("couple")
    public List<CoupleDTO> couple;
    @SerializedName("datingPics")
    public List<String> datingPics;

    /**
     * One couple member; it must stay Serializable because it is serialized as part of the outer
     * bean's couple list.
     */
    public static class CoupleDTO implements Serializable {

        @SerializedName("uid")
        public String uid;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("headPic")
        public String headPic;
    }


}
