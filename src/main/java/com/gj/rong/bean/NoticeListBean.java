/*
 * Gson model of a notice list response: a count, the related user and the notice items. Both
 * userInfo and list may be missing from the JSON and then stay null, so callers check them. Items
 * can be sorted by creation time through their Comparable implementation.
 */
package com.gj.rong.bean;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 通知列表数据
 */
public class NoticeListBean {
    @SerializedName("count")
    public int count;
    @SerializedName("userInfo")
    @Nullable
    public NoticeUser userInfo;
    @SerializedName("list")
    @Nullable
    public List<NoticeItem> list;

    public static class NoticeUser {
        @SerializedName("uid")
        public String userId;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("headPic")
        public String headPic;
    }

    /**
     * Implements raw Comparable, so compareTo casts its argument; comparing with anything other
     * than a NoticeItem throws ClassCastException.
     */
    public static class NoticeItem implements Comparable {
        @SerializedName("id")
        public String id;
        @SerializedName("content")
        public String content;
        @SerializedName("addTime")
        public long addTime;
        @SerializedName("expireTime")
        public long expireTime;
        @SerializedName("extra")
        public NoticeExtra extra;

        @Override
        public int compareTo(Object o) {
            return compareByAddTime((NoticeItem) o);
        }

        /**
         * Orders ascending by addTime, e.g. items added at 100 and 200 sort as 100 then 200; equal
         * times compare as 0.
         */
        public int compareByAddTime(NoticeItem o) {
            return Long.compare(addTime, o.addTime);
        }

        public static class NoticeExtra {

            @SerializedName("formatType")
            public String formatType;
            @SerializedName("url")
            public String url;
            @SerializedName("jumpKey")
            public String jumpKey;
        }
    }
}
