/*
 * Gson model for a story list response: a config block plus the entries read from the JSON key
 * list into the field stories. Only ConfigDTO implements Serializable; StoryListBean, StoryItem
 * and CoupleItem do not, so list items cannot be passed anywhere that requires Serializable
 * without first copying them.
 */
package com.zenlemex.chatapp.story.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StoryListBean {

    @SerializedName("config")
    public ConfigDTO config;
    @SerializedName("list")
    public List<StoryItem> stories;

    /**
     * Settings delivered alongside the list; regDate is kept as the raw string while regDays
     * arrives as an integer.
     */
    public static class ConfigDTO implements Serializable {

        @SerializedName("btnText")
        public String btnText;
        @SerializedName("myStoryStatus")
        public int myStoryStatus;
        @SerializedName("reward")
        public String reward;
        @SerializedName("isRealPerson")
        public boolean isRealPerson;
        @SerializedName("tips")
        public String tips;
        @SerializedName("regDate")
        public String regDate;
        @SerializedName("regDays")
        public int regDays;
    }

    /**
     * One list entry; its fields match StoryDetailBean except that it has no addTime or datingPics
     * and uses its own couple type.
     */
    public static class StoryItem {

        @SerializedName("id")
        public String id;
        @SerializedName("coverPic")
        public String coverPic;
        @SerializedName("content")
        public String content;
        @SerializedName("status")
        public int status;
        @SerializedName("likeCount")
        public int likeCount;
        @SerializedName("isMy")
        public boolean isMy;
        @SerializedName("myLikeStatus")
        public int myLikeStatus;
        @SerializedName("couple")
        public List<CoupleItem> couple;

        /**
         * Same three fields as StoryDetailBean.CoupleDTO, but a separate class that is not
         * Serializable.
         */
        public static class CoupleItem {

            @SerializedName("uid")
            public String uid;
            @SerializedName("nickname")
            public String nickname;
            @SerializedName("headPic")
            public String headPic;
        }
    }
}
