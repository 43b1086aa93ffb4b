package com.zenlemex.chatapp.friends.model;

import com.gj.rong.bean.Banner;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The video-dating settings page of a female user: warnings (punishments), her task guide, her
 * statistics and the page's banners.
 */
public class VideoDateSettingBean {

    @SerializedName("punish")
    public ArrayList<String> punish;
    @SerializedName("guide")
    public Guide guide;
    @SerializedName("statistics")
    public Statistics statistics;
    @SerializedName("banner")
    public ArrayList<Banner> banner;
}
