package com.zenlemex.chatapp.friends.model;

import com.gj.rong.bean.Banner;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The video-dating settings page data of a female user: her task guide, her statistics, the warnings
 * she got, the banners of the page and her rating.
 */
public class StatisticsBean {

    @SerializedName("guide")
    public Guide guide;
    @SerializedName("statistics")
    public Statistics statistics;
    @SerializedName("punish")
    public ArrayList<String> punish;
    @SerializedName("banner")
    public ArrayList<Banner> banner;
    @SerializedName("ratingInfo")
    public RatingInfo ratingInfo;

    /** 平台表现: the rating's name, its colour (#RRGGBB) and the rule behind it. */
    public static class RatingInfo {
        @SerializedName("title")
        public String title;
        @SerializedName("color")
        public String color;
        @SerializedName("tips")
        public String tips;
    }
}
